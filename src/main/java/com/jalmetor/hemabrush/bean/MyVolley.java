/*
 * Holds the single request queue: init builds it and getRequestQueue returns it, which stays null
 * until init has run.
 */
package com.jalmetor.hemabrush.bean;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 全局请求队列。设置了系统属性 hemabrush.server（如 http://127.0.0.1:8080）时，
 * 请求发往该服务器，代替代码中写的协议和主机。
 */
public class MyVolley {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		// Every request on this queue passes its URL through rewrite before it is sent.
		mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		}));
	}

	public static String rewrite(String url) {
		String server = System.getProperty("hemabrush.server");
		// The pattern spans the scheme through the host and port, up to the first slash, so the
		// path and query stay. An unset or empty property keeps the URL as it is.
		return server == null || server.equals("") ? url : url.replaceFirst("^\\w+://[^/]+", server);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
