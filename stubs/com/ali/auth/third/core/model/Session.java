// Stands in for the Baichuan sign-in's session: the signed-in user.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String openId;

    public Session(String nick, String openId) {
        this.nick=nick;
        this.openId=openId;
    }
}
