/*
 * Shows the intent's "title" extra as the heading and loads its "url" extra in the web view. The
 * URL goes through MyVolley.rewrite, so the page follows the hemabrush.server property just as API
 * requests do.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.MyVolley;

/** 显示标题并加载网页，如用户协议 */
public class MessageAllActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_all);
		((TextView) findViewById(R.id.messagetitle)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.messageweb)).loadUrl(MyVolley.rewrite(getIntent().getStringExtra("url")));
	}
}
