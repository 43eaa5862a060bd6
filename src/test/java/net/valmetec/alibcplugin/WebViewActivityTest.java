/*
 * Follows a Taobao authorization flow from the module, through WebViewActivity, and back to the
 * module's callback. Opening an oauth.taobao.com URL makes the module start WebViewActivity for a
 * result instead of answering at once. Each test builds that Activity from the started Intent
 * after it has been passed through a Parcel. It then drives the WebView or the title bar and hands
 * the Activity's result to module.onActivityResult, as the host would. The redirect_uri inside
 * AUTH_URL decides which later URL ends the flow.
 */
package net.valmetec.alibcplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String AUTH_URL="https://oauth.taobao.com/authorize?response_type=code&client_id=1&redirect_uri=https%3A%2F%2Fapp.example.com%2Fcallback";
    private AlibcPluginModule module;
    private final List<JSONObject> answers=new ArrayList<>();
    private WebViewActivity page;
    private WebView webView;

    /** On a device every Intent between activities crosses a Parcel. */
    private static Intent crossParcel(Intent intent) {
        Parcel parcel=Parcel.obtain();
        intent.writeToParcel(parcel,0);
        // The write leaves the position at the end, so it is reset to 0; otherwise
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Intent crossed=Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return crossed;
    }

    @Before
    public void openAuthorizationPage() {
        Activity host=Robolectric.buildActivity(Activity.class).setup().get();
        module=new AlibcPluginModule();
        module.mWXSDKInstance=new WXSDKInstance(host);
        // Nothing answers here; the answer comes only through onActivityResult once the page
        // finishes.
        module.openUrl(JSON.parseObject("{url:'"+AUTH_URL+"'}"),data->answers.add((JSONObject) data));
        ShadowActivity.IntentForResult started=shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(),started.intent.getComponent().getClassName());
        assertEquals(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE,started.requestCode);
        // Fails unless the manifest declares WebViewActivity.
        assertNotNull(host.getPackageManager().resolveActivity(started.intent,0));
        page=Robolectric.buildActivity(WebViewActivity.class,crossParcel(started.intent)).setup().get();
        webView=page.findViewById(R.id.net_valmetec_alibcplugin_webview);
    }

    /** The host hands the screen's result on to the module. */
    private void handResultToModule() {
        Intent data=shadowOf(page).getResultIntent();
        // A finish without result data is handed on as null, as the host would do.
        module.onActivityResult(AlibcPluginModule.WEBVIEW_ACTIVITY_REQUEST_CODE,shadowOf(page).getResultCode(),data==null? null: crossParcel(data));
    }

    @Test
    public void redirectAnswersItsQueryParameters() {
        assertEquals(AUTH_URL,shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,webView.getSettings().getMixedContentMode());
        WebViewClient client=shadowOf(webView).getWebViewClient();
        // Same host, but the path is not /callback, so the WebView keeps loading and the page
        // stays open.
        assertFalse(client.shouldOverrideUrlLoading(webView,"https://app.example.com/other?code=x"));
        assertFalse(page.isFinishing());
        // This matches the redirect_uri, so loading is stopped, the page finishes with RESULT_OK,
        // and the module answers with every query parameter as a string: code 'abc', state '1'.
        assertTrue(client.shouldOverrideUrlLoading(webView,"https://app.example.com/callback?code=abc&state=1"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK,shadowOf(page).getResultCode());
        handResultToModule();
        assertEquals(JSON.parseObject("{status:true,msg:'获取成功',data:{code:'abc',state:'1'}}"),answers.get(0));
    }

    @Test
    public void closingAnswersOnce() {
        page.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_close_btn).performClick();
        assertTrue(page.isFinishing());
        handResultToModule();
        // The second hand-over must not answer again; the module answers each request once.
        handResultToModule();
        assertEquals(1,answers.size());
        assertEquals(JSON.parseObject("{status:false,msg:'用户关闭了页面',data:{code:-1}}"),answers.get(0));
    }

    @Test
    public void backWalksThePageHistoryThenCloses() {
        // Two history entries mean that the first back press has an earlier page to return to.
        shadowOf(webView).pushEntryToHistory("https://oauth.taobao.com/a");
        shadowOf(webView).pushEntryToHistory("https://oauth.taobao.com/b");
        View back=page.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_back_btn);
        back.performClick();
        assertEquals(1,shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // No earlier page is left, so this press closes the screen instead of going back.
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleFollowsThePage() {
        // onPageFinished copies the WebView's title into the title bar.
        shadowOf(webView).getWebViewClient().onPageFinished(webView,AUTH_URL);
        TextView title=page.findViewById(R.id.net_valmetec_alibcplugin_webview_title_bar_title);
        assertEquals(webView.getTitle(),title.getText().toString());
        assertFalse(title.getText().toString().isEmpty());
    }
}
