// Stands in for the Baichuan trade SDK's ways to open a page.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native
}
