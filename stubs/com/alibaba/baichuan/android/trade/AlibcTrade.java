// Stands in for the Baichuan trade service: loads a URL in a given WebView, else answers unpaid unless a test set a result.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

/**
 * Unlike the real SDK, nothing is shown: without a WebView, openByUrl answers at once,
 * onFailure(1, 'unpaid') unless result is set, and openByBizCode ignores its WebView.
 */
public class AlibcTrade {
    /** The last call's page, biz code, URL and params. */
    public static AlibcBasePage page;
    public static String bizCode;
    public static String url;
    public static AlibcShowParams showParams;
    public static AlibcTaokeParams taokeParams;
    public static Map<String, String> trackParams;
    /** What a trade answers with; null answers unpaid. Only tests set it. */
    public static AlibcTradeResult result;

    public static void openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        keep(null,null,url,showParams,taokeParams,trackParams);
        if(webView!=null){
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(webChromeClient);
            webView.loadUrl(url);
            return;
        }
        answer(callback);
    }

    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        keep(page,bizCode,null,showParams,taokeParams,trackParams);
        answer(callback);
    }

    private static void keep(AlibcBasePage page, String bizCode, String url, AlibcShowParams showParams,
                             AlibcTaokeParams taokeParams, Map<String, String> trackParams) {
        AlibcTrade.page=page;
        AlibcTrade.bizCode=bizCode;
        AlibcTrade.url=url;
        AlibcTrade.showParams=showParams;
        AlibcTrade.taokeParams=taokeParams;
        AlibcTrade.trackParams=trackParams;
    }

    private static void answer(AlibcTradeCallback callback) {
        if(result==null){
            callback.onFailure(1,"unpaid");
        }else{
            callback.onTradeSuccess(result);
        }
    }
}
