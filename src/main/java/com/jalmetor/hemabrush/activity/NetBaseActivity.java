/*
 * Base activity whose helper fetches an image through the shared MyVolley queue, which must
 * already exist, and sets it on an ImageView when it arrives.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.jalmetor.hemabrush.bean.MyVolley;

public class NetBaseActivity extends Activity {

	// 用同一个请求队列加载图片
	public void asyncLoadImageGird(final ImageView imageView, String url) {
		// Sizes 0, 0 keep the decoded size; with no error listener, a failed load leaves the view
		// unchanged.
		MyVolley.getRequestQueue().add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, 0, 0, Bitmap.Config.RGB_565, null));
	}
}
