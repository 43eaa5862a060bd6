// Stands in for uni-app's handle on a JS callback.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
