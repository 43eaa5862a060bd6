// Stands in for the Baichuan trade SDK's item page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public AlibcDetailPage(String itemId) {
        super(itemId);
    }
}
