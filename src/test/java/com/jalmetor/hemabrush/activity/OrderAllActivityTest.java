/*
 * Robolectric tests of the order-detail screen against the local API server that ServerTest
 * starts. They cover loading by id or by push click, field text and hidden rows, server and
 * network errors, a new intent, the map button and back. Each test opens the screen through open,
 * which waits until the order panel shows or a toast appears.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.example.hemabrush.R;
import com.tencent.android.tpush.XGPushManager;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderAllActivityTest extends ServerTest {
	private ActivityController<OrderAllActivity> controller;
	private OrderAllActivity activity;

	/**
	 * Waiting on either outcome covers both success and failure. await stops after about 10 s
	 * without failing, leaving the asserts to report.
	 */
	private void open(String extra, String value) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderAllActivity.class).putExtra(extra, value);
		controller = Robolectric.buildActivity(OrderAllActivity.class, intent).setup();
		activity = controller.get();
		await(() -> activity.findViewById(R.id.lorder).getVisibility() == View.VISIBLE || ShadowToast.shownToastCount() > 0);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Pairs ids with texts by position, so texts needs at least as many entries as ids.
	 */
	private void assertShown(int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(texts[i], text(ids[i]));
		}
	}

	@Test
	public void orderIsFilledInFromItsId() throws Exception {
		// The expected times are local clock strings, so the default zone is pinned to match on
		// any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		open("id", "1");
		assertShown(new int[] { R.id.aname, R.id.aphone, R.id.acar, R.id.alei, R.id.aprice, R.id.aqian, R.id.afapiao, R.id.atime,
				R.id.ayutime, R.id.abei, R.id.aorder }, "中关村洗车店", "13800000000", "轿车", "蒸汽洗", "￥35", "会员", "由蓝鲸服务提供",
				"2023-11-15 06:13", "2023-11-16 10:00", "请清洗内饰", "HM20231115001");
		ImageView aimg = (ImageView) activity.findViewById(R.id.aimg);
		// The image comes by its own request after the text, so it gets its own wait.
		await(() -> aimg.getDrawable() != null);
		assertNotNull(aimg.getDrawable());
	}

	@Test
	public void otherCodesAndEmptyDatesHideTheirRows() throws Exception {
		open("id", "2");
		assertShown(new int[] { R.id.acar, R.id.alei, R.id.aqian, R.id.afapiao, R.id.abei }, "SUV", "精洗", "微信", "由商家提供", "无");
		// Both date rows must be hidden rather than left blank.
		assertEquals(View.GONE, activity.findViewById(R.id.rltime).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlyutime).getVisibility());
	}

	@Test
	public void unknownIdShowsServerMessage() throws Exception {
		open("id", "9");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.lorder).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void newIntentLoadsItsOrder() throws Exception {
		open("id", "1");
		// pause, newIntent and resume bring the running screen a new id, which must replace the
		// order on display.
		controller.pause().newIntent(new Intent(activity, OrderAllActivity.class).putExtra("id", "2")).resume();
		await(() -> text(R.id.aname).equals("望京洗车店"));
		assertEquals("望京洗车店", text(R.id.aname));
	}

	@Test
	public void networkErrorShowsItsMessage() throws Exception {
		// A refused connection reaches Volley as NoConnectionError, which MyVolleyError turns into
		// the expected text.
		server.stop();
		open("id", "1");
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushClickLoadsOrderAndLowersBookCount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Counts 3 and 0 check the decrement and that it stops at zero. Clearing broadcasts makes
		// get(0) this round's broadcast.
		for (int before : new int[] { 3, 0 }) {
			app.getSharedPreferences("hemabrush", Context.MODE_PRIVATE).edit().putInt("bookcount", before).commit();
			shadowOf(app).clearBroadcastIntents();
			// XGPushManager.onActivityStarted reads this extra as the clicked push's custom
			// content, here JSON holding the order id.
			open(XGPushManager.CUSTOM_CONTENT, "{\"id\":\"1\"}");
			assertEquals("中关村洗车店", text(R.id.aname));
			assertEquals(Math.max(before - 1, 0), app.getSharedPreferences("hemabrush", Context.MODE_PRIVATE).getInt("bookcount", -1));
			assertEquals("HomeMapActivity.BookInfo", shadowOf(app).getBroadcastIntents().get(0).getAction());
		}
	}

	@Test
	public void mapOpensMapAppOrItsMarketPage() throws Exception {
		open("id", "1");
		// With the map package absent and unresolvable intents allowed, the click must open the
		// map app's store page.
		activity.findViewById(R.id.imgmap).performClick();
		assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(activity).getNextStartedActivity().getDataString());

		// Unresolvable intents now throw ActivityNotFoundException, so the store page fails too
		// and a toast must explain why.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.findViewById(R.id.imgmap).performClick();
		assertEquals("未找到地图提供商百度地图，请去应用商店下载", ShadowToast.getTextOfLatestToast());

		PackageInfo map = new PackageInfo();
		map.packageName = "com.baidu.BaiduMap";
		// Once the package is installed, the click must target its geocoder with the order's
		// location.
		shadowOf(activity.getPackageManager()).installPackage(map);
		shadowOf(activity.getApplication()).checkActivities(false);
		activity.findViewById(R.id.imgmap).performClick();
		Intent geocoder = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", geocoder.getPackage());
		assertTrue(geocoder.getDataString(), geocoder.getDataString().startsWith("bdapp://map/geocoder?location=39.998877,116.316833&"));
	}

	@Test
	public void backClosesScreen() throws Exception {
		open("id", "1");
		activity.findViewById(R.id.orderallback).performClick();
		assertTrue(activity.isFinishing());
	}
}
