/*
 * Keeps a static reference to the Application object, set when the framework constructs it, so any
 * code can reach the application context and the debuggable flag.
 */
package com.cylazo.sec.lookup.dictionary;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class MireZaSDKApp extends Application {
	
	/**
	 * Null until the constructor runs; getContext and isDebuggable dereference it without
	 * checking.
	 */
	private static MireZaSDKApp mApplication;
	
	public MireZaSDKApp(){
		super();
		setApplication(this);
	}
	
	private static void setApplication(MireZaSDKApp application){
		mApplication = application;
	}
	
	public static MireZaSDKApp getInstance() {
		return mApplication;
	}
	
	public static Context getContext(){
		// Valid only after the framework has attached the base context, which happens after the
		// constructor.
		return mApplication.getApplicationContext();
	}

	/**
	 * check this application debug mode. (android:debuggable="true")
	 * @return boolean : if true this application is debugable
	 */
	public static boolean isDebuggable() {
		// Tests the FLAG_DEBUGGABLE bit that the manifest's debuggable attribute sets.
		return (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
}
