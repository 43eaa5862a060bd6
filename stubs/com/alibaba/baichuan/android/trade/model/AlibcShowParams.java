// Stands in for the Baichuan trade SDK's show params: keeps what is set.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    public OpenType openType;
    public AlibcFailModeType nativeOpenFailedMode;
    public String clientType;
    public String backUrl;
    public String degradeUrl;

    public void setOpenType(OpenType openType) {
        this.openType=openType;
    }

    public void setNativeOpenFailedMode(AlibcFailModeType nativeOpenFailedMode) {
        this.nativeOpenFailedMode=nativeOpenFailedMode;
    }

    public void setClientType(String clientType) {
        this.clientType=clientType;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl=backUrl;
    }

    public void setDegradeUrl(String degradeUrl) {
        this.degradeUrl=degradeUrl;
    }
}
