package net.valmetec.alibcplugin;

import android.net.Uri;

public class AlibcPluginTools {
    /**
     * True for Taobao's authorization page, served at oauth.taobao.com; false for null or any
     * other URL.
     */
    public static boolean isTaokeOauthUrl(String url){
        return url!=null&&"oauth.taobao.com".equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Maps null to an empty string; any other value comes back as given.
     */
    public static String nullToEmptyString(String s){
        return s==null?"":s;
    }
}
