// Stands in for the Baichuan trade SDK's shop page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
    public AlibcShopPage(String shopId) {
        super(shopId);
    }
}
