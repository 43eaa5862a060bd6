// Stands in for uni-app's module base class: the host sets mWXSDKInstance and hands its Activity's results on.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
