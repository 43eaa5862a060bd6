// Stands in for the Baichuan sign-in service. A test or the example puts in the account that signs in.
package com.alibaba.baichuan.trade.biz.login;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE=new AlibcLogin();
    /** The user who signs in at showLogin; null: nobody does. */
    public Session account;
    private Session session;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /**
     * Shows no sign-in page, unlike the SDK.
     */
    public void showLogin(AlibcLoginCallback callback) {
        if(account==null){
            callback.onFailure(-1,"no account signed in");
            return;
        }
        session=account;
        callback.onSuccess(0,session.openId,session.nick);
    }

    public boolean isLogin() {
        return session!=null;
    }

    public Session getSession() {
        return session;
    }

    public void logout(AlibcLoginCallback callback) {
        session=null;
        callback.onSuccess(0,null,null);
    }
}
