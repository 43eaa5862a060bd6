// Stands in for the Baichuan trade SDK's kinds of trade result.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
    TYPEPAY, TYPECART
}
