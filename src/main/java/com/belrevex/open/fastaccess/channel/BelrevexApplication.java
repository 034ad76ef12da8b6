/*
 * Hooks the SDK into the host Application. onApplicationCreate stores the Application and reads
 * the settings file through BuildPackageInfo.load. It then gives the settings to
 * AbstractChannelInterfaceImpl and ChannelInfo, registers a LoginReceiver with the local broadcast
 * manager and starts tracking the resumed activity. AccessHttpService.getUDID and the channel
 * interface read the static application and currentActivity, so onApplicationCreate must run
 * before either is used. The other three hooks only log.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.receiver.LoginReceiver;

/**
 * SDK side of the Application lifecycle: reads the settings once and joins the SDK's parts.
 */
public class BelrevexApplication {
    /**
     * Set in onApplicationCreate and null until then, so AccessHttpService.getUDID can only be
     * called after it has run.
     */
    public static Application application;
    /**
     * The activity most recently resumed. Only onActivityResumed writes it, so it stays set after
     * that activity pauses or is destroyed.
     */
    private static Activity currentActivity;

    /**
     * The one channel interface of the program: its current context is the activity in front.
     */
    private static final AbstractChannelInterfaceImpl channelInterface = new AbstractChannelInterfaceImpl() {
        @Override
        public Context getCurrentContext() {
            return currentActivity;
        }
    };

    public static void onApplicationCreate(Application app) {
        application = app;
        // load throws IllegalStateException if the settings file cannot be read, so app start
        // stops here instead of going on with no settings.
        BuildPackageInfo packageInfo = BuildPackageInfo.load(app);
        AbstractChannelInterfaceImpl.buildPackageInfo = packageInfo;
        // init reads packageInfo.getBiInfo(), so it has to come after the load above.
        ChannelInfo.init(packageInfo);
        LocalBroadcastManager.getInstance(app).registerReceiver(new LoginReceiver(), LoginReceiver.filter());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // currentActivity is written before the interface is handed to LoginCallbackProxy,
                // so getCurrentContext already returns the new activity when the proxy receives
                // it.
                currentActivity = activity;
                LoginCallbackProxy.setContext(channelInterface, null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void onApplicationTerminate(Application app) {
        LogUtil.d("onApplicationTerminate");
    }

    public static void attachBaseContext(Application app, Context base) {
        LogUtil.d("attachBaseContext");
    }

    public static void onConfigurationChanged(Application app, Configuration newConfig) {
        LogUtil.d("onConfigurationChanged");
    }
}
