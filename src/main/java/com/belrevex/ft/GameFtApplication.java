/*
 * Forwards each application lifecycle callback to BelrevexApplication, always after calling the
 * superclass method, so the SDK sees the same create, terminate, context-attach and configuration
 * events as the app.
 */
package com.belrevex.ft;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.BelrevexApplication;

/**
 *把Application生命周期回调转发给HoolaiApplication
 */
public class GameFtApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Android calls attachBaseContext before onCreate, so BelrevexApplication gets the base
		// context before its create hook runs.
		BelrevexApplication.onApplicationCreate(this);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		BelrevexApplication.onApplicationTerminate(this);
	}
	
	@Override
	public void attachBaseContext(Context base) {
		// super must run first so the base context is attached before BelrevexApplication receives
		// it.
		super.attachBaseContext(base);
		BelrevexApplication.attachBaseContext(this, base);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BelrevexApplication.onConfigurationChanged(this, newConfig);
	}
	
}
