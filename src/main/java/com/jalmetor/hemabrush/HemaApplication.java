/*
 * Builds the shared Volley request queue when the app process starts, before any activity runs.
 */
package com.jalmetor.hemabrush;

import android.app.Application;

import com.jalmetor.hemabrush.bean.MyVolley;

public class HemaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MyVolley.init(this);
	}
}
