/*
 * Stand-in for the AIHelp SDK (stubs/): only the members this project calls, plus static getters
 * and reset() for tests. State is kept in memory; the initialized callback runs synchronously.
 */
package net.aihelp.init;

import android.content.Context;

import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AIHelpSupport {
    private static Context context;
    private static String apiKey;
    private static String domain;
    private static String appId;
    private static boolean initialized;
    private static OnAIHelpInitializedCallback callback;
    private static UserConfig userConfig;
    private static OperationConfig lastOperationConfig;
    private static List<Object> lastOPList;

    public AIHelpSupport() {
    }

    public static void init(Context ctx, String key, String domainName, String id) {
        context = ctx;
        apiKey = key;
        domain = domainName;
        appId = id;
        initialized = true;
        fireInitialized();
    }

    /** Called at once if init is already done, else when init completes; each registration fires once. */
    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback cb) {
        callback = cb;
        if (initialized) {
            fireInitialized();
        }
    }

    private static void fireInitialized() {
        OnAIHelpInitializedCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onAIHelpInitialized();
        }
    }

    /**
     * Only records the config for getLastOperationConfig, while the SDK's showOperation opens its
     * operation screen.
     */
    public static void showOperation(OperationConfig config) {
        lastOperationConfig = config;
    }

    /**
     * Only stores the config for getUserConfig, while the SDK applies it to the user of its
     * support sessions.
     */
    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void resetUserInfo() {
        userConfig = null;
    }

    public static void showOPList(String userInfoId, String userInfoXy, String language, String faqTags,
                                  String zendeskTags, String platformTags, HashMap<String, Object> customData,
                                  int showConversion) {
        lastOPList = Collections.unmodifiableList(Arrays.<Object>asList(userInfoId, userInfoXy, language, faqTags,
                zendeskTags, platformTags, customData == null ? null : new HashMap<String, Object>(customData),
                showConversion));
    }

    public static Context getContext() {
        return context;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static UserConfig getUserConfig() {
        return userConfig;
    }

    public static OperationConfig getLastOperationConfig() {
        return lastOperationConfig;
    }

    /** The 8 showOPList arguments in order (the map copied, the int boxed), or null. */
    public static List<Object> getLastOPList() {
        return lastOPList;
    }

    public static void reset() {
        context = null;
        apiKey = null;
        domain = null;
        appId = null;
        initialized = false;
        callback = null;
        userConfig = null;
        lastOperationConfig = null;
        lastOPList = null;
    }
}
