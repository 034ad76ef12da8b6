/*
 * Drives the AIHelp customer-support library entirely through reflection, so this code compiles
 * and runs without a direct dependency on it. getInstance loads the needed classes into static
 * fields and returns null if any of them is missing. The other methods look up the library's
 * methods on those cached classes each time they are called, and they log failures instead of
 * throwing them. init also registers a dynamic proxy as the initialization callback.
 * updateUserInfo turns a role map into a user config, while showOPList, showCustomerService and
 * resetUserInfo call into the library directly.
 */
package com.belrevex.overseas.sdk.reflection;

import android.content.Context;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AIHelperReflectUtil {
    /**
     * Stays null after a failed class lookup, so every later getInstance call tries loading the
     * classes again.
     */
    private static AIHelperReflectUtil instance;
    private static Class classAIHelpSupport;
    private static Class classInitializedCallback;
    private static Class classOperationConfigBuilder;
    private static Class classUserConfig;
    private static Class classUserConfigBuilder;

    private AIHelperReflectUtil() {
    }

    public static AIHelperReflectUtil getInstance() {
        // The five classes are looked up in a fixed order. The first one that cannot be found
        // stops the rest, and any fields already set stay set.
        if (instance == null) {
            instance = new AIHelperReflectUtil();
            try {
                classAIHelpSupport = Class.forName("net.aihelp.init.AIHelpSupport");
                classInitializedCallback = Class.forName("net.aihelp.ui.listener.OnAIHelpInitializedCallback");
                classOperationConfigBuilder = Class.forName("net.aihelp.config.OperationConfig$Builder");
                classUserConfig = Class.forName("net.aihelp.config.UserConfig");
                classUserConfigBuilder = Class.forName("net.aihelp.config.UserConfig$Builder");
            } catch (Exception e) {
                LogUtil.print("无AIHelp模块");
                // Dropping the instance makes callers receive null, which tells them a class could
                // not be loaded.
                instance = null;
                e.printStackTrace();
            }
        }
        return instance;
    }

    public void init(Context applicationContext, String apiKey, String domainName, String appId) {
        try {

            Method method = classAIHelpSupport.getMethod("init", Context.class, String.class, String.class, String.class);
            // A null receiver is passed, so init is called as a static method with the context and
            // the three strings in this order.
            method.invoke(null, applicationContext, apiKey, domainName, appId);
            InvocationHandler invocationHandler = new AiHelpHandler();
            // The proxy implements the callback interface without a compile-time reference to it.
            // Every call made on it goes to AiHelpHandler.
            Object callback = Proxy.newProxyInstance(AIHelperReflectUtil.class.getClassLoader(), new Class[]{classInitializedCallback}, invocationHandler);
            //Callback
            classAIHelpSupport.getMethod("setOnAIHelpInitializedCallback", classInitializedCallback).invoke(classAIHelpSupport, callback);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
        }
    }

    /**
     * The arguments are passed unchanged to a static showOPList that is declared on the class with
     * exactly this parameter list. If that method is not found, the error is only logged and
     * printed.
     */
    public void showOPList(String userInfoId, String userInfoXy, String language, String faqTags, String zendeskTags, String platformTags, HashMap<String, Object> customDataHashMap, int showConversion) {
        try {
            Method method = classAIHelpSupport.getDeclaredMethod("showOPList", String.class, String.class, String.class, String.class, String.class, String.class, HashMap.class, int.class);
            method.invoke(null, userInfoId, userInfoXy, language, faqTags, zendeskTags, platformTags, customDataHashMap, showConversion);
        } catch (Exception e) {
            LogUtil.print("无AIHelp模块");
            e.printStackTrace();
        }
    }

    public void showCustomerService() {
        try{

            // OperationConfig itself is loaded here, when the method is called, unlike the builder
            // class cached by getInstance.
            Class classAIHelpOperationConfig =	Class.forName("net.aihelp.config.OperationConfig");
            Method setSelectIndexMt = classOperationConfigBuilder.getMethod("setSelectIndex",int.class);

            // Builds a config with select index 0 through a builder made with its no-argument
            // constructor. It then passes that config to showOperation on a new AIHelpSupport
            // instance.
            Object objAIHelpOperationConfigBuilder = classOperationConfigBuilder.newInstance();
            setSelectIndexMt.invoke(objAIHelpOperationConfigBuilder,0);
            Object objAIHelpOperationConfig = classOperationConfigBuilder.getMethod("build").invoke(objAIHelpOperationConfigBuilder);

            Method showOperationMt = classAIHelpSupport.getMethod("showOperation",classAIHelpOperationConfig);
            showOperationMt.invoke(classAIHelpSupport.newInstance(),objAIHelpOperationConfig);
        }catch (Exception e){
            LogUtil.print("无AIHelp模块,exception:"+e.getMessage());
        }
    }

    public void updateUserInfo(Map<String, String> roleInfo, Boolean syncCrm) {
        try{

            //初始化配置信息
            String roleId = TextUtils.isEmpty(roleInfo.get("ROLE_ID")) ? "0" : roleInfo.get("ROLE_ID");
            // Each missing or empty entry falls back to a default: "0" for the two ids,
            // "anonymous" for the name, "-1" for the server and an empty string for the rest. For
            // example, a map without ROLE_ID gives roleId "0".
            String userId = TextUtils.isEmpty(roleInfo.get("USERID")) ? "0" : roleInfo.get("USERID");
            String nickName = TextUtils.isEmpty(roleInfo.get("ROLE_NAME")) ? "anonymous" : roleInfo.get("ROLE_NAME");
            String serverId = TextUtils.isEmpty(roleInfo.get("SERVER_ID")) ? "-1" : roleInfo.get("SERVER_ID");
            // "3" gives "VIP3"; a missing or empty value gives an empty tag.
            String vip = TextUtils.isEmpty(roleInfo.get("VIP")) ? "" : "VIP" + roleInfo.get("VIP");
            String roleLevel = TextUtils.isEmpty(roleInfo.get("ROLE_LEVEL")) ? "" : roleInfo.get("ROLE_LEVEL");
            String zoneName = TextUtils.isEmpty(roleInfo.get("ZONE_NAME")) ? "" : roleInfo.get("ZONE_NAME");
            String balance = TextUtils.isEmpty(roleInfo.get("BALANCE")) ? "" : roleInfo.get("BALANCE");

            // finalRole collects the role fields as JSON. Its text is logged and also sent as the
            // custom data below.
            JSONObject finalRole = new JSONObject();
            //取到游戏传过来的data
            finalRole.put("roleId", roleId);
            finalRole.put("userId", userId);
            finalRole.put("roleName", nickName);
            finalRole.put("roleLevel", roleLevel);
            finalRole.put("vip", vip);
            finalRole.put("zoneName", zoneName);
            finalRole.put("balance", balance);

            //设置user user属性
            Object objAIHelpUserConfigBuilder = classUserConfigBuilder.newInstance();
            LogUtil.e("ai_help roleInfo:"+finalRole.toString());
            Method setUserIdMt = classUserConfigBuilder.getMethod("setUserId", String.class);
            // The AIHelp user id is set from the role id. USERID appears only inside the custom
            // data.
            setUserIdMt.invoke(objAIHelpUserConfigBuilder, roleId);

            Method setUserNameMt = classUserConfigBuilder.getMethod("setUserName", String.class);
            setUserNameMt.invoke(objAIHelpUserConfigBuilder, nickName);

            Method setServerIdMt = classUserConfigBuilder.getMethod("setServerId", String.class);
            setServerIdMt.invoke(objAIHelpUserConfigBuilder, serverId);

            Method setUserTagsMt = classUserConfigBuilder.getMethod("setUserTags", String.class);
            // The VIP text built above is the only user tag, so the tag is empty when the map has
            // no VIP value.
            setUserTagsMt.invoke(objAIHelpUserConfigBuilder, vip);

            Method setCustomDataMt = classUserConfigBuilder.getMethod("setCustomData", String.class);
            setCustomDataMt.invoke(objAIHelpUserConfigBuilder, finalRole.toString());

            Method setSyncCrmInfoMt = classUserConfigBuilder.getMethod("setSyncCrmInfo", boolean.class);
            // syncCrm is unboxed for the boolean parameter. A null Boolean makes invoke fail, and
            // then the update is only logged.
            setSyncCrmInfoMt.invoke(objAIHelpUserConfigBuilder,syncCrm);

            Object objAIHelpUserConfig = classUserConfigBuilder.getMethod("build").invoke(objAIHelpUserConfigBuilder);

            Method updateUserInfoMt = classAIHelpSupport.getMethod("updateUserInfo", classUserConfig);
            // updateUserInfo is called on a new AIHelpSupport instance that is created through its
            // no-argument constructor.
            updateUserInfoMt.invoke(classAIHelpSupport.newInstance(),objAIHelpUserConfig);
        }catch (Exception e){
            LogUtil.print("无AIHelp模块,exception:"+e.getMessage());
        }
    }

    public void resetUserInfo() {
        LogUtil.print("aihelprestUserInfo");
        try{
            // Any failure is caught and logged, including missing classes after a failed
            // getInstance.
            Method method = classAIHelpSupport.getMethod("resetUserInfo");
            method.invoke(classAIHelpSupport);
        }catch (Exception e){
            LogUtil.print("无AIHelp模块,exception:"+e.getMessage());
        }
    }

    /**
     * Handles every call on the callback proxy. onAIHelpInitialized is logged, and each call
     * returns an empty string whatever its name.
     */
    class AiHelpHandler implements InvocationHandler{
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("onAIHelpInitialized"))
                LogUtil.e("AiHelp init Success!");
            return "";
        }
    }

}
