// Stands in for the Baichuan trade SDK's trade result.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
    public Object payResult;
}
