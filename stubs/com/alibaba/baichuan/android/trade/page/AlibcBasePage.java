// Stands in for the Baichuan trade SDK's page: what it shows, by id.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
    public final String id;

    protected AlibcBasePage(String id) {
        this.id=id;
    }
}
