// Stands in for the Baichuan trade SDK's set-up: init answers at once; the settings are kept.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static boolean syncForTaoke;
    public static String isvVersion;
    public static String isvCode;
    public static String channel;
    public static String channelName;

    /**
     * Answers onSuccess at once and never fails, unlike the SDK, which initialises asynchronously.
     */
    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setSyncForTaoke(boolean isSync) {
        syncForTaoke=isSync;
    }

    public static void setISVVersion(String version) {
        isvVersion=version;
    }

    public static void setISVCode(String code) {
        isvCode=code;
    }

    public static void setChannel(String type, String name) {
        channel=type;
        channelName=name;
    }
}
