// Stands in for the Baichuan trade SDK's choice of what to do when the native app can't open.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    AlibcNativeFailModeNONE, AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD
}
