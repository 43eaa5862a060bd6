// Stands in for the Baichuan sign-in's callback.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {
    void onSuccess(int code, String openId, String nick);

    void onFailure(int code, String msg);
}
