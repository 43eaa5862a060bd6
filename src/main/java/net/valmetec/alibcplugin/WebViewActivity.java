/*
 * Shows a WebView page under its own title bar and loads the given url into it through
 * AlibcTrade.openByUrl, watching navigation for the interceptUrl that AlibcPluginModule.openUrl
 * sent. When a link with the same host and path is followed, its query parameters are returned as
 * the activity result with RESULT_OK and the activity finishes. Going back past the first page, or
 * pressing close, finishes the activity with no result set. onCreate must set the layout before
 * looking up views, and openByUrl relies on interceptUrl and titleView being assigned first.
 */
package net.valmetec.alibcplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity {
    private WebView webView;
    /**
     * The redirect link that ends the page; when it is null or empty, interception is off.
     */
    private String interceptUrl;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.backgroundColor), 0);
        StatusBarUtil.setLightMode(this);
        Window window = getWindow();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check; it
        // asks for dark status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Must come before the findViewById calls below, or they find no views.
        setContentView(R.layout.net_valmetec_alibcplugin_webview_activity);
        Intent intent=getIntent();
        if(intent!=null){
            interceptUrl=intent.getStringExtra("interceptUrl");
            String url=intent.getStringExtra("url");
            // options arrives as the serialized map put by AlibcPluginModule.openUrl and is
            // wrapped again for the parse helpers.
            JSONObject options=new JSONObject((HashMap<String,Object>) intent.getSerializableExtra("options"));
            ImageView back_btn=findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_back_btn);
            titleView=findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_title);
            ImageView close_btn=findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_close_btn);
            webView=findViewById(R.id.net_valmetec_alibcplugin_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21+ only; an https page may not load http resources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back steps through WebView history first and finishes only at the first
                    // page; finishing without setResult gives the caller RESULT_CANCELED.
                    if(webView.canGoBack()){
                        webView.goBack();
                    }else{
                        finish();
                    }
                }
            });
            close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Runs last because the client built there uses webView, titleView and interceptUrl.
            openByUrl(url,webView,options);
        }
    }

    /**
     * Builds a client that intercepts the redirect and keeps the title bar current, then hands
     * that client and this WebView to AlibcTrade.openByUrl with parameters parsed from options.
     */
    private void openByUrl(String url,WebView webView,JSONObject options){
        WebViewClient webViewClient=new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,String url){
                if(!TextUtils.isEmpty(interceptUrl)){
                    Uri uri=Uri.parse(url);
                    Uri interceptUri= Uri.parse(interceptUrl);
                    // host and path may be null for opaque links such as tel: or mailto:
                    boolean isInterceptUrl=TextUtils.equals(uri.getHost(),interceptUri.getHost())&&TextUtils.equals(uri.getPath(),interceptUri.getPath());
                    // Only host and path are compared; scheme and query are ignored. Example: an
                    // interceptUrl with host h and path /cb matches a link to h/cb?code=1&state=x,
                    // giving data {code: "1", state: "x"}. A repeated key keeps its first value.
                    if(isInterceptUrl){
                        JSONObject data=new JSONObject();
                        for (String key:uri.getQueryParameterNames()){
                            data.put(key,uri.getQueryParameter(key));
                        }
                        Intent intent = new Intent();
                        intent.putExtra("status",true);
                        intent.putExtra("msg","获取成功");
                        intent.putExtra("data",data);
                        // AlibcPluginModule.onActivityResult reads this RESULT_OK intent.
                        // Returning true stops the WebView from loading the redirect itself.
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;
                    }
                }
                // Any other link loads normally in this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // An empty title leaves the previous title in place.
                if (!TextUtils.isEmpty(title))
                    titleView.setText(title);
            }
        };
        AlibcShowParams showParams=AlibcPluginModule.parseShowParams(options);
        AlibcTaokeParams taokeParams=AlibcPluginModule.parseTaoKeParams(options);
        Map<String, String> trackParams=AlibcPluginModule.parseTrackParams(options);
        // The client is set on the WebView before the SDK loads anything into it.
        webView.setWebViewClient(webViewClient);
        AlibcTrade.openByUrl(this, "", url, webView, webViewClient, new WebChromeClient(), showParams, taokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // webView is still null when the intent was null, hence the check.
        if(webView!=null){
            webView.destroy();
        }
        super.onDestroy();
    }
}
