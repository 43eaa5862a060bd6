/*
 * Makes the trade SDK usable from uni-app script: it starts the SDK, handles login state, and
 * opens trade pages, answering each call with a JSON object holding status, msg and usually data.
 * The page openers build show, taoke and track parameters from the script's options object using
 * three static parse helpers, which WebViewActivity also uses. Most calls answer through the SDK's
 * callbacks. For links that AlibcPluginTools.isTaokeOauthUrl accepts, openUrl instead starts
 * WebViewActivity for a result and keeps the caller's callback in callBack. That callback is
 * answered only when onActivityResult sees request code 1000.
 */
package net.valmetec.alibcplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

public class AlibcPluginModule extends UniModule {
    /**
     * Holds the callback of the openUrl call that is waiting on WebViewActivity; it is set before
     * the activity starts, then invoked and cleared in onActivityResult. Only one is kept, so a
     * second such call before the first result replaces it.
     */
    private JSCallback callBack;

    /**
     * Keys read from the options object that script passes to the open methods and the parse
     * helpers.
     */
    public static String OPEN_TYPE="openType";
    public static String NATIVE_FAIL_MODE="nativeFailMode";
    public static String SCHEME_TYPE="schemeType";
    public static String BACK_URL="backUrl";
    public static String DEGRADE_URL="degradeUrl";
    public static String PID="pid";
    public static String SUB_PID="subPid";
    public static String ADZONE_ID="adzoneId";
    public static String UNION_ID="unionId";
    public static String EXT_PARAMS="extParams";
    public static String URL="url";
    public static String SHOP_ID="shopId";
    public static String ITEM_ID="itemId";
    public static String TRACK_PARAMS="trackParams";
    /**
     * Ties WebViewActivity's result to this module; onActivityResult ignores every other request
     * code.
     */
    public static final int WEBVIEW_ACTIVITY_REQUEST_CODE=1000;

    /**
     * Starts the SDK asynchronously with the application context, and the callback answers once
     * with status true or false. The SDK's failure code and message are not passed on, only a
     * fixed message.
     */
    @UniJSMethod(uiThread = true)
    public void init(final JSCallback jsCallback){
        AlibcTradeInitCallback initCallback= new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                JSONObject response=new JSONObject();
                response.put("status",true);
                response.put("msg","初始化成功");
                jsCallback.invoke(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject response=new JSONObject();
                response.put("status",false);
                response.put("msg","初始化失败");
                jsCallback.invoke(response);
            }
        };
        // getApplicationContext on an Android context returns the Application object, which
        // asyncInit takes.
        AlibcTradeSDK.asyncInit((Application)mWXSDKInstance.getContext().getApplicationContext(), initCallback);
    }

    /**
     * Shows the SDK login. On success the reply's data is read from getUserInfo after login, so it
     * reflects the new session; on failure data is an empty object.
     */
    @UniJSMethod(uiThread = true)
    public void login(JSCallback jsCallback){
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String openId, String nick) {
                JSONObject response=new JSONObject();
                response.put("status",true);
                response.put("msg","登录成功");
                JSONObject userInfo= getUserInfo();
                // getUserInfo wraps the session in its own status/msg/data object, so only its
                // data part is copied.
                response.put("data",userInfo.getJSONObject("data"));
                jsCallback.invoke(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject response=new JSONObject();
                response.put("status",false);
                response.put("msg","登录失败");
                response.put("data",new JSONObject());
                jsCallback.invoke(response);
            }
        });
    }

    /**
     * Runs synchronously and returns the current AlibcLogin session, converted by fastjson into a
     * JSONObject, as data; status is true whatever the session holds.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject getUserInfo() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        Session session=alibcLogin.getSession();
        JSONObject response=new JSONObject();
        JSONObject userInfo=(JSONObject) JSONObject.toJSON(session);
        response.put("status",true);
        response.put("msg","用户信息获取成功");
        response.put("data",userInfo);
        return response;
    }

    /**
     * Synchronous, and returns AlibcLogin's own login flag unchanged.
     */
    @UniJSMethod(uiThread = false)
    public boolean isLogin(){
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        return alibcLogin.isLogin();
    }

    /**
     * Logs out through AlibcLogin and answers with status and a fixed message; no data field is
     * set in either case.
     */
    @UniJSMethod(uiThread = true)
    public void logout(final JSCallback jsCallback){
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code, String openId, String nick) {
                JSONObject response=new JSONObject();
                response.put("status",true);
                response.put("msg","退出成功");
                jsCallback.invoke(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject response=new JSONObject();
                response.put("status",false);
                response.put("msg","退出失败");
                jsCallback.invoke(response);
            }
        });
    }

    /**
     * Opens url from options, and acts only when the module's context is an Activity; otherwise it
     * returns without invoking jsCallback. Links that AlibcPluginTools.isTaokeOauthUrl accepts go
     * to WebViewActivity; all others go to AlibcTrade.openByUrl.
     */
    @UniJSMethod(uiThread = true)
    public void openUrl(JSONObject options,final JSCallback jsCallback){
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            final String url=options.getString(URL);
            //如果是taoke授权页面，走另外的页面
            boolean isTaokeOauthUrl=AlibcPluginTools.isTaokeOauthUrl(url);
            // The callback is kept in callBack because the answer arrives later through
            // onActivityResult, not through an SDK callback.
            if(isTaokeOauthUrl){
                //打开webview网页
                callBack=jsCallback;
                Uri uri=Uri.parse(url);
                // The redirect_uri query parameter becomes the link that WebViewActivity watches
                // for. If it is absent, interceptUrl is null and the activity never intercepts, so
                // the only reply comes when the page is closed, with code -1.
                String interceptUrl=uri.getQueryParameter("redirect_uri");
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("options",options);
                intent.putExtra("interceptUrl",interceptUrl);
                // Started from the host activity with WEBVIEW_ACTIVITY_REQUEST_CODE, so that
                // onActivityResult can pick out this result.
                activity.startActivityForResult(intent,WEBVIEW_ACTIVITY_REQUEST_CODE);
            }else{
                AlibcShowParams showParams=parseShowParams(options);
                AlibcTaokeParams taokeParams=parseTaoKeParams(options);
                Map<String, String> trackParams=parseTrackParams(options);
                AlibcTrade.openByUrl(activity, "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        JSONObject response=new JSONObject();
                        response.put("status",true);
                        // Status is true for any success, but msg and data are filled only for
                        // payment and cart results; any other result type sends status alone.
                        if(result.resultType== AlibcResultType.TYPEPAY){
                            response.put("msg","成功支付");
                            response.put("data",result.payResult);
                        }else if(result.resultType== AlibcResultType.TYPECART){
                            response.put("msg","成功添加到购物车");
                            response.put("data",new JSONObject());
                        }
                        jsCallback.invoke(response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        JSONObject response=new JSONObject();
                        response.put("status",false);
                        response.put("msg",msg);
                        // The SDK error code sits inside data here, unlike openByBizCode, which
                        // puts code at the top level.
                        JSONObject data=new JSONObject();
                        data.put("code",code);
                        response.put("data",data);
                        jsCallback.invoke(response);
                    }

                });
            }
        }
    }

    /**
     * Builds the detail page from itemId and hands it to openByBizCode with the matching bizCode
     * string.
     */
    @UniJSMethod(uiThread = true)
    public void openItemDetail(JSONObject options,JSCallback callback){
        String itemId=options.getString(ITEM_ID);
        AlibcBasePage page=new AlibcDetailPage(itemId);
        openByBizCode("detail",page,options,callback);
    }

    @UniJSMethod(uiThread = true)
    public void openShop(JSONObject options,JSCallback callback){
        String shopId=options.getString(SHOP_ID);
        AlibcBasePage page=new AlibcShopPage(shopId);
        openByBizCode( "shop", page,options,callback);
    }

    /**
     * The cart page needs no id, so only the show, taoke and track options matter.
     */
    @UniJSMethod(uiThread = true)
    public void openCart(JSONObject options,JSCallback callback){
        AlibcBasePage page=new AlibcMyCartsPage();
        openByBizCode("cart",page,options,callback);
    }

    @UniJSMethod(uiThread = false)
    public void setDebugLogOpen(boolean open){
    }

    /**
     * Forwarded straight to AlibcTradeSDK without any checking, like the other setters below.
     */
    @UniJSMethod(uiThread = false)
    public void setIsSyncForTaoke(boolean isSync){
        AlibcTradeSDK.setSyncForTaoke(isSync);
    }

    @UniJSMethod(uiThread = false)
    public void setIsvVersion(String isvVersion){
        AlibcTradeSDK.setISVVersion(isvVersion);
    }

    @UniJSMethod(uiThread = false)
    public void setIsvCode(String isvCode){
        AlibcTradeSDK.setISVCode(isvCode);
    }

    @UniJSMethod(uiThread = false)
    public void setIsvAppName(String isvAppName){
    }

    @UniJSMethod(uiThread = false)
    public void setChannel(String channel,String channelName){
        AlibcTradeSDK.setChannel(channel, channelName);
    }

    /**
     * Checks the fixed package name through isPkgInstalled.
     */
    @UniJSMethod(uiThread = false)
    public boolean isTaobaoInstalled(){
        String pkg="com.taobao.taobao";
        return isPkgInstalled(pkg);
    }

    @UniJSMethod(uiThread = false)
    public boolean isTmallInstalled(){
        String pkg="com.tmall.wireless";
        return isPkgInstalled(pkg);
    }

    /**
     * Returns true only when the context is an Activity and PackageManager knows the package. A
     * missing package throws NameNotFoundException, which is caught, so the result is false.
     */
    protected boolean isPkgInstalled(String pkg){
        if (mWXSDKInstance.getContext() instanceof Activity) {
            try {
                ApplicationInfo info = mWXSDKInstance.getContext().getPackageManager().getApplicationInfo(pkg, 0);
                if(info!= null) return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Shared by the detail, shop and cart openers. The context is cast to Activity without the
     * check that openUrl makes, so these must run on an Activity-backed instance.
     */
    protected void openByBizCode(String bizCode,AlibcBasePage page,JSONObject options,final JSCallback jsCallback){
        AlibcShowParams showParams=parseShowParams(options);
        AlibcTaokeParams taokeParams=parseTaoKeParams(options);
        Map<String, String> trackParams=parseTrackParams(options);
        AlibcTrade.openByBizCode((Activity)mWXSDKInstance.getContext(), page, null, new WebViewClient(), new WebChromeClient(), bizCode, showParams, taokeParams, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult result) {
                JSONObject response=new JSONObject();
                response.put("status",true);
                // As in openUrl, only payment and cart results get msg and data.
                if(result.resultType== AlibcResultType.TYPEPAY){
                    response.put("msg","成功支付");
                    response.put("data",result.payResult);
                }else if(result.resultType== AlibcResultType.TYPECART){
                    response.put("msg","成功添加到购物车");
                    response.put("data",new JSONObject());
                }
                jsCallback.invoke(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                JSONObject response=new JSONObject();
                response.put("status",false);
                // On failure, code is placed beside msg at the top level of the reply.
                response.put("code",code);
                response.put("msg",msg);
                jsCallback.invoke(response);
            }

        });
    }


    /**
     * Each option is passed through AlibcPluginTools.nullToEmptyString and lower-cased before
     * comparison. Example: openType "Native" gives OpenType.Native and any other value gives Auto.
     * nativeFailMode "H5" gives the H5 fallback, "download" gives the download fallback, and
     * anything else gives NONE.
     */
    public static AlibcShowParams parseShowParams(JSONObject options) {
        AlibcShowParams showParams=new AlibcShowParams();
        OpenType openType=AlibcPluginTools.nullToEmptyString(options.getString(OPEN_TYPE)).toLowerCase().equals("native")? OpenType.Native: OpenType.Auto;
        showParams.setOpenType(openType);
        String nativeFailMode=AlibcPluginTools.nullToEmptyString(options.getString(NATIVE_FAIL_MODE)).toLowerCase();
        switch (nativeFailMode){
            case "download":
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                break;
            case "h5":
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
                break;
            default:
                showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeNONE);
                break;
        }
        // Any schemeType that does not match the first literal, ignoring case, falls back to the
        // second client type.
        String clientType=AlibcPluginTools.nullToEmptyString(options.getString(SCHEME_TYPE)).toLowerCase().equals("tmall")? "tmall": "taobao";
        showParams.setClientType(clientType);
        // The back and degrade URLs are passed on unchanged apart from the null conversion.
        showParams.setBackUrl(AlibcPluginTools.nullToEmptyString(options.getString(BACK_URL)));
        showParams.setDegradeUrl(AlibcPluginTools.nullToEmptyString(options.getString(DEGRADE_URL)));
        return showParams;
    }

    /**
     * Each of pid, subPid, unionId and adzoneId is set from options after nullToEmptyString.
     */
    public static AlibcTaokeParams parseTaoKeParams(JSONObject options){
        AlibcTaokeParams taokeParams=new AlibcTaokeParams("","","");
        String pid=AlibcPluginTools.nullToEmptyString(options.getString(PID));
        taokeParams.setPid(pid);
        String subPid=AlibcPluginTools.nullToEmptyString(options.getString(SUB_PID));
        taokeParams.setSubPid(subPid);
        String unionId=AlibcPluginTools.nullToEmptyString(options.getString(UNION_ID));
        taokeParams.setUnionId(unionId);
        String adzoneId=AlibcPluginTools.nullToEmptyString(options.getString(ADZONE_ID));
        taokeParams.setAdzoneid(adzoneId);
        Object extraParams=options.get(EXT_PARAMS);
        // extParams is used only when present and is cast to a string map; a value that is not a
        // Map fails here with ClassCastException.
        if(extraParams!=null){
            taokeParams.setExtraParams((Map<String, String>)extraParams);
        }
        return taokeParams;
    }

    /**
     * Never returns null: it returns the trackParams value from options as is, cast to a string
     * map, or a new empty HashMap when the key is absent.
     */
    public static Map<String, String> parseTrackParams(JSONObject options) {
        Object trackParams=options.get(TRACK_PARAMS);
        if(trackParams!=null){
            return (Map<String, String>)trackParams;
        }else{
            return new HashMap<>();
        }
    }

    /**
     * Answers the pending openUrl call for request code 1000. RESULT_OK with an intent means
     * WebViewActivity intercepted the redirect and sent status, msg and the redirect's query
     * values. Any other outcome, including back or close (which finish without setResult and so
     * give RESULT_CANCELED), yields status false with code -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        if(requestCode==WEBVIEW_ACTIVITY_REQUEST_CODE){
            JSONObject response=new JSONObject();
            if (resultCode == Activity.RESULT_OK && resultIntent != null) {
                boolean status=resultIntent.getBooleanExtra("status",false);
                String msg=resultIntent.getStringExtra("msg");
                response.put("status",status);
                response.put("msg",msg);
                response.put("data",new JSONObject((HashMap<String,Object>) resultIntent.getSerializableExtra("data")));
            }else{
                JSONObject data=new JSONObject();
                data.put("code",-1);
                response.put("status",false);
                response.put("msg","用户关闭了页面");
                response.put("data",data);
            }
            Log.i(this.getClass().getSimpleName(),response.toString());
            // callBack is null when no such flow is pending; clearing it after use stops a
            // repeated result with this code from reaching the same callback twice.
            if(callBack!=null){
                callBack.invoke(response);
            }
            callBack=null;
        }
    }
}
