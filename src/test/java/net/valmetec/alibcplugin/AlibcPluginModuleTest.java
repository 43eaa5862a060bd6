/*
 * Checks AlibcPluginModule's JS-facing methods against the stubbed Baichuan SDK under Robolectric.
 * Each test builds a fresh module on a real Activity and calls it with a JSCallback that records
 * every answer. It then asserts on the last answer and on the static fields where the stubs record
 * what the module passed them. The stubs keep state in statics that outlive a test, so setUp
 * clears the sign-in account and the trade result first. Setting AlibcTrade.result before a trade
 * call switches the stub from a failure answer to a success answer.
 */
package net.valmetec.alibcplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlibcPluginModuleTest {
    private Activity host;
    private AlibcPluginModule module;
    /**
     * Every callback answer in arrival order; the cast in the callback throws ClassCastException
     * if the module ever answers with something other than a JSONObject.
     */
    private final List<JSONObject> answers=new ArrayList<>();
    private final JSCallback callback=data->answers.add((JSONObject) data);

    @Before
    public void setUp() {
        // setup() drives the Activity through create, start and resume, so the module gets a live
        // Activity as its context.
        host=Robolectric.buildActivity(Activity.class).setup().get();
        module=new AlibcPluginModule();
        module.mWXSDKInstance=new WXSDKInstance(host);
        // AlibcLogin is a singleton and AlibcTrade.result is static, so without this reset a
        // previous test's account or result would decide this test's answers.
        AlibcLogin.getInstance().account=null;
        AlibcTrade.result=null;
    }

    private JSONObject answer() {
        // Throws IndexOutOfBoundsException when nothing has answered yet, so an assertion on
        // answer() also proves that a callback arrived.
        return answers.get(answers.size()-1);
    }

    /**
     * Builds the value put into AlibcTrade.result, which makes the stub call onTradeSuccess with
     * it instead of onFailure.
     */
    private static AlibcTradeResult result(AlibcResultType type, Object payResult) {
        AlibcTradeResult result=new AlibcTradeResult();
        result.resultType=type;
        result.payResult=payResult;
        return result;
    }

    @Test
    public void initAnswersSuccess() {
        module.init(callback);
        assertEquals(JSON.parseObject("{status:true,msg:'初始化成功'}"),answer());
    }

    @Test
    public void loginNeedsAnAccountAndLogoutEndsTheSession() {
        // No account is set, so the stub's showLogin calls onFailure and no session is stored.
        module.login(callback);
        assertEquals(JSON.parseObject("{status:false,msg:'登录失败',data:{}}"),answer());
        assertFalse(module.isLogin());
        assertNull(module.getUserInfo().get("data"));

        // The stub's showLogin now stores this account as the session and calls onSuccess(0,
        // openId, nick); the module has to map these to nick 'tester' and openId 'open-1'.
        AlibcLogin.getInstance().account=new Session("tester","open-1");
        module.login(callback);
        assertEquals(true,answer().get("status"));
        assertEquals(JSON.parseObject("{nick:'tester',openId:'open-1'}"),answer().get("data"));
        assertTrue(module.isLogin());
        assertEquals("open-1",module.getUserInfo().getJSONObject("data").getString("openId"));

        module.logout(callback);
        assertEquals(JSON.parseObject("{status:true,msg:'退出成功'}"),answer());
        assertFalse(module.isLogin());
    }

    @Test
    public void settingsReachTheSdk() {
        // Each setter is checked by the static field that the stub's matching AlibcTradeSDK setter
        // writes.
        module.setIsSyncForTaoke(true);
        module.setIsvVersion("2.0");
        module.setIsvCode("isv");
        module.setChannel("0","store");
        assertTrue(AlibcTradeSDK.syncForTaoke);
        assertEquals("2.0",AlibcTradeSDK.isvVersion);
        assertEquals("isv",AlibcTradeSDK.isvCode);
        assertEquals("0",AlibcTradeSDK.channel);
        assertEquals("store",AlibcTradeSDK.channelName);
    }

    @Test
    public void appsAreInstalledOnlyWhenTheirPackageIsThere() {
        // Robolectric's package manager starts without either package, so both checks answer false
        // until the packages are installed below.
        assertFalse(module.isTaobaoInstalled());
        assertFalse(module.isTmallInstalled());
        for(String pkg:new String[]{"com.taobao.taobao","com.tmall.wireless"}){
            PackageInfo info=new PackageInfo();
            info.packageName=pkg;
            shadowOf(host.getPackageManager()).installPackage(info);
        }
        assertTrue(module.isTaobaoInstalled());
        assertTrue(module.isTmallInstalled());
        // With the Application rather than the Activity as context, the check answers false even
        // though the package is still installed.
        module.mWXSDKInstance=new WXSDKInstance(host.getApplication());
        assertFalse(module.isTaobaoInstalled());
    }

    @Test
    public void onlyTaobaoAuthorizationPagesAreOauthUrls() {
        // Only the host counts: it must equal oauth.taobao.com, ignoring case, while path and
        // query are not looked at.
        assertTrue(AlibcPluginTools.isTaokeOauthUrl("https://oauth.taobao.com/authorize?client_id=1&redirect_uri=https://app.example.com/cb"));
        assertFalse(AlibcPluginTools.isTaokeOauthUrl("https://s.click.taobao.com/t?e=1"));
        // Null is rejected before Uri.parse is reached.
        assertFalse(AlibcPluginTools.isTaokeOauthUrl(null));
    }

    @Test
    public void openUrlTradesThroughTheSdk() {
        JSONObject options=JSON.parseObject("{url:'https://s.click.taobao.com/t?e=1',openType:'native',pid:'mm_1',trackParams:{k:'v'}}");
        // This URL is not an authorization page, and the answer arrives at all only because the
        // stub's no-WebView branch ran and called onFailure(1, 'unpaid').
        module.openUrl(options,callback);
        assertEquals("https://s.click.taobao.com/t?e=1",AlibcTrade.url);
        assertEquals(OpenType.Native,AlibcTrade.showParams.openType);
        assertEquals("mm_1",AlibcTrade.taokeParams.pid);
        assertEquals("v",AlibcTrade.trackParams.get("k"));
        assertEquals(false,answer().get("status"));
        assertTrue(answer().containsKey("msg"));
        assertTrue(answer().getJSONObject("data").containsKey("code"));

        // A TYPEPAY result makes the stub call onTradeSuccess; the module answers status true with
        // the payResult object as data.
        AlibcTrade.result=result(AlibcResultType.TYPEPAY,JSON.parseObject("{paySuccessOrders:['1']}"));
        module.openUrl(options,callback);
        assertEquals(JSON.parseObject("{status:true,msg:'成功支付',data:{paySuccessOrders:['1']}}"),answer());
    }

    @Test
    public void bizCodePagesReachTheSdk() {
        // A failed bizCode call answers with code and msg at the top level, unlike openUrl, whose
        // failure nests code under data.
        module.openItemDetail(JSON.parseObject("{itemId:'42'}"),callback);
        assertEquals("detail",AlibcTrade.bizCode);
        assertTrue(AlibcTrade.page instanceof AlibcDetailPage);
        assertEquals("42",AlibcTrade.page.id);
        assertEquals(false,answer().get("status"));
        assertTrue(answer().containsKey("code"));
        assertTrue(answer().containsKey("msg"));

        module.openShop(JSON.parseObject("{shopId:'7'}"),callback);
        assertEquals("shop",AlibcTrade.bizCode);
        assertTrue(AlibcTrade.page instanceof AlibcShopPage);
        assertEquals("7",AlibcTrade.page.id);

        // A TYPECART result with a null payResult still answers data as an empty object, not null.
        AlibcTrade.result=result(AlibcResultType.TYPECART,null);
        module.openCart(new JSONObject(),callback);
        assertEquals("cart",AlibcTrade.bizCode);
        assertTrue(AlibcTrade.page instanceof AlibcMyCartsPage);
        assertEquals(JSON.parseObject("{status:true,msg:'成功添加到购物车',data:{}}"),answer());
    }

    @Test
    public void paramsFollowTheirRules() {
        // Option values match case-insensitively: 'NATIVE' gives Native, 'Download' gives the
        // download fail mode and 'TMALL' gives clientType 'tmall'.
        AlibcShowParams show=AlibcPluginModule.parseShowParams(JSON.parseObject("{openType:'NATIVE',nativeFailMode:'Download',schemeType:'TMALL',backUrl:'b'}"));
        assertEquals(OpenType.Native,show.openType);
        assertEquals(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD,show.nativeOpenFailedMode);
        assertEquals("tmall",show.clientType);
        assertEquals("b",show.backUrl);
        // Values that are not recognised fall back: openType 'h5' gives Auto, schemeType 'jd'
        // gives 'taobao', and a missing backUrl or degradeUrl becomes an empty string.
        show=AlibcPluginModule.parseShowParams(JSON.parseObject("{openType:'h5',nativeFailMode:'h5',schemeType:'jd'}"));
        assertEquals(OpenType.Auto,show.openType);
        assertEquals(AlibcFailModeType.AlibcNativeFailModeJumpH5,show.nativeOpenFailedMode);
        assertEquals("taobao",show.clientType);
        assertEquals("",show.backUrl);
        assertEquals("",show.degradeUrl);
        show=AlibcPluginModule.parseShowParams(JSON.parseObject("{nativeFailMode:'other'}"));
        assertEquals(AlibcFailModeType.AlibcNativeFailModeNONE,show.nativeOpenFailedMode);

        AlibcTaokeParams taoke=AlibcPluginModule.parseTaoKeParams(new JSONObject());
        // Concatenating the four fields gives "" only if each is ""; a null field would contribute
        // "null", so this proves that none is null.
        assertEquals("",taoke.pid+taoke.subPid+taoke.unionId+taoke.adzoneid);
        assertNull(taoke.extraParams);
        // The option key adzoneId fills the field adzoneid, and extParams fills extraParams.
        taoke=AlibcPluginModule.parseTaoKeParams(JSON.parseObject("{adzoneId:'9',extParams:{taokeAppkey:'k'}}"));
        assertEquals("9",taoke.adzoneid);
        assertEquals("k",taoke.extraParams.get("taokeAppkey"));

        // Missing trackParams gives an empty map, not null.
        assertTrue(AlibcPluginModule.parseTrackParams(new JSONObject()).isEmpty());
        assertEquals("v",AlibcPluginModule.parseTrackParams(JSON.parseObject("{trackParams:{k:'v'}}")).get("k"));
    }
}
