// Stands in for the instance that the uni-app host gives each module: the context it runs in.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context=context;
    }

    public Context getContext() {
        return context;
    }
}
