package net.valmetec.alibcplugin;

import android.app.Activity;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Does the uni-app host's part: calls the module's JS methods by name, one a line of the calls file
 * (-Dcalls, a method name and a JSON array of its JS arguments), and prints what each returns or
 * calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Activity activity=Robolectric.buildActivity(Activity.class).setup().get();
        AlibcPluginModule module=new AlibcPluginModule();
        module.mWXSDKInstance=new WXSDKInstance(activity);
        // The user who signs in when login shows the sign-in page.
        AlibcLogin.getInstance().account=new Session("example-user","example-open-id");
        // Without -Dcalls the sample file beside this class is read.
        String calls=System.getProperty("calls","src/test/java/net/valmetec/alibcplugin/sample-calls.txt");
        for(String line:Files.readAllLines(Paths.get(calls))){
            if(line.isBlank()) continue;
            // Splits at the first run of spaces only, so the JSON arguments may hold spaces.
            String[] call=line.trim().split("\\s+",2);
            JSONArray jsArgs=JSON.parseArray(call.length>1? call[1]: "[]");
            Method method=null;
            for(Method m:AlibcPluginModule.class.getMethods()){
                // Only methods marked for JS count; of overloads with one name, the last found
                // wins.
                if(m.getName().equals(call[0])&&m.isAnnotationPresent(UniJSMethod.class)) method=m;
            }
            if(method==null){
                System.out.println(call[0]+": no such JS method");
                continue;
            }
            Class<?>[] types=method.getParameterTypes();
            Object[] args=new Object[types.length];
            // js counts JS arguments only, so callback parameters don't use one up; each callback
            // prints what it is given.
            for(int i=0,js=0;i<types.length;i++){
                args[i]=types[i]==JSCallback.class? (JSCallback) data->System.out.println(call[0]+" calls back "+JSON.toJSONString(data)): jsArgs.getObject(js++,types[i]);
            }
            Object result=method.invoke(module,args);
            // Methods with a callback report through it, so their return value is not printed.
            if(!Arrays.asList(types).contains(JSCallback.class)){
                System.out.println(call[0]+(method.getReturnType()==void.class? " done": " returns "+JSON.toJSONString(result)));
            }
        }
    }
}
