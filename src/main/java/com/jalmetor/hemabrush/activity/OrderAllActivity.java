/*
 * Shows the detail of one order. On every resume it takes the order id from the custom content of
 * a push-notification click, or else from the intent's "id" extra, posts it with Volley and fills
 * the labels from the parsed reply. A progress dialog, held in mProgDialog, spans the request and
 * is closed on success, on a failed result and on a network error. The latitude and longitude from
 * the reply feed the map button, which opens an installed map app by intent URI or else its store
 * page. A push click also lowers a saved count, never below zero, and broadcasts an update.
 */
package com.jalmetor.hemabrush.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.Getorder_detail;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllActivity extends  NetBaseActivity{

	private final String TAG = "TAG";
	private RequestQueue mVolleyQueue;
	private GsonPostRequest<Getorder_detail> mRequest;
	private TextView aname, alei, aprice, aqian, afapiao, abei, acar, aphone,
			atime, ayutime, aorder;
	private ImageView aimg, imgmap, orderallback;
	private RelativeLayout rlbei, rltime, rlyutime;
	private Context mContext;
	private String name;
	private String wei; // 纬度，
	private String jing; // 经度，
	private ProgDialog mProgDialog;
	private String id = "";
	private LinearLayout xianbei, lorder;
	private String mapUriPrefix = "intent://map/geocoder?location=";
	private String mapUriSeparator = ",";
	/**
	 * Completes a URI in the Intent.getIntent format: the part after #Intent names the scheme and
	 * target package, and coord_type states which coordinate system the latitude,longitude pair
	 * uses.
	 */
	private String mapUriSuffix = "&coord_type=BD-09&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_all);
		mContext = this;
		// Only views and listeners are set up here; the order itself is loaded in onResume, which
		// runs after onCreate.
		setview();
	}

	/**
	 * 加载控件
	 */
	private void setview() {
		mVolleyQueue = MyVolley.getRequestQueue();
		aname = (TextView) findViewById(R.id.aname);
		alei = (TextView) findViewById(R.id.alei);
		aprice = (TextView) findViewById(R.id.aprice);
		aqian = (TextView) findViewById(R.id.aqian);
		atime = (TextView) findViewById(R.id.atime);
		aorder = (TextView) findViewById(R.id.aorder);
		ayutime = (TextView) findViewById(R.id.ayutime);
		abei = (TextView) findViewById(R.id.abei);
		aphone = (TextView) findViewById(R.id.aphone);
		afapiao = (TextView) findViewById(R.id.afapiao);
		acar = (TextView) findViewById(R.id.acar);
		aimg = (ImageView) findViewById(R.id.aimg);
		imgmap = (ImageView) findViewById(R.id.imgmap);
		orderallback = (ImageView) findViewById(R.id.orderallback);
		lorder = (LinearLayout) findViewById(R.id.lorder);

		xianbei = (LinearLayout) findViewById(R.id.xianbei);
		rlbei = (RelativeLayout) findViewById(R.id.rlbei);
		rltime = (RelativeLayout) findViewById(R.id.rltime);
		rlyutime = (RelativeLayout) findViewById(R.id.rlyutime);

		orderallback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses between opening the map app directly and sending the user to its store
				// page when the package is not installed.
				if (isAvilible(mContext, "com.baidu.BaiduMap")) {
					try {
						Intent intent = Intent
								.getIntent(mapUriPrefix + wei + mapUriSeparator + jing + mapUriSuffix);
						startActivity(intent); // 启动调用
					} catch (URISyntaxException e) {
						// 地址无效时不跳转
					}
				} else {
					try {
					    // If no app can handle the market URI, startActivity throws, and the catch
					    // below shows a toast instead.
					    Uri uri = Uri.parse("market://details?id="+"com.baidu.BaiduMap");
					    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					    startActivity(intent);
					}catch (Exception e){
						Utils.toast(mContext,"未找到地图提供商百度地图，请去应用商店下载");
					}
				}
			}
		});

	}

	/**
	 * Posts the id built by NetWorkBuilder.getdetail and fills the screen in the listener, which
	 * Volley calls on the main thread.
	 */
	public void getarea(String id) {
		startProgressDialog("加载中");
		NetWorkStub netWorkStub = new NetWorkBuilder();
		mRequest = new GsonPostRequest<Getorder_detail>(
				"http://203.0.113.10/api/index.php/order_detail",
				Getorder_detail.class, netWorkStub.getdetail(id),
				new Response.Listener<Getorder_detail>() {

					@Override
					public void onResponse(Getorder_detail response) {
						try {

							// Only a result of exactly "1" counts as success; any other value,
							// including null, shows the reply's msg.
							if (response.getResult() != null
									&&   !response.getResult().equals("")
									&&  response.getResult().equals("1")) {
								aphone.setText(response.getData()
										.getLianxidianhua());
								aname.setText(response.getData()
										.getBusiness_name());

								name = response.getData().getBusiness_name();
								jing = response.getData().getJingdu();
								wei = response.getData().getWeidu();

								// Codes "1" to "3" pick a fixed label; any other code leaves the
								// text the layout already has.
								if (response.getData().getBusiness_car_type()
										.equals("1")) {
									acar.setText("轿车");
								} else if (response.getData()
										.getBusiness_car_type().equals("2")) {
									acar.setText("SUV");
								} else if (response.getData()
										.getBusiness_car_type().equals("3")) {
									acar.setText("MPV");
								}

								if (response.getData().getBusiness_clean_type()
										.equals("1")) {
									alei.setText("蒸汽洗");
								} else if (response.getData()
										.getBusiness_clean_type().equals("2")) {
									alei.setText("精洗");
								} else if (response.getData()
										.getBusiness_clean_type().equals("3")) {
									alei.setText("普通水洗");
								}

								// The price is shown unformatted after the currency sign, so "25"
								// becomes "￥25".
								aprice.setText("￥"
										+ response.getData()
												.getBusiness_clean_price());
								// Type "2" gets its own invoice line, while "1", "3" and "4" share
								// the merchant-provided one; an unknown type leaves both labels
								// unchanged.
								if (response.getData().getOrder_type()
										.equals("2")) {
									aqian.setText("会员");
									afapiao.setText("由蓝鲸服务提供");
								} else if (response.getData().getOrder_type()
										.equals("1")) {
									aqian.setText("到店");
									afapiao.setText("由商家提供");
								} else if (response.getData().getOrder_type()
										.equals("3")) {
									aqian.setText("支付宝");
									afapiao.setText("由商家提供");
								} else if (response.getData().getOrder_type()
										.equals("4")) {
									aqian.setText("微信");
									afapiao.setText("由商家提供");
								}

								// An empty date hides its whole row rather than showing a blank
								// value; a null date throws and falls to the catch below.
								if (!response.getData().getOrder_date()
										.equals("")) {
									rltime.setVisibility(View.VISIBLE);
									atime.setText(Utils.timet(response
											.getData().getOrder_date()));
								} else {
									rltime.setVisibility(View.GONE);
								}

								if (!response.getData().getAppointment_time()
										.equals("")) {
									rlyutime.setVisibility(View.VISIBLE);
									ayutime.setText(Utils.timet(response
											.getData().getAppointment_time()));
								} else {
									rlyutime.setVisibility(View.GONE);
								}

								// An empty remark leaves abei with whatever text it had before.
								if (!response.getData().getOrder_mark()
										.equals("")) {
									abei.setText(response.getData()
											.getOrder_mark());
								}
								aorder.setText(response.getData()
										.getOrder_number());

								// The dialog is closed before the image load is started, so the
								// image does not hold the dialog open.
								stopProgressDialog();
								/*******显示图片位置*******/
								asyncLoadImageGird(aimg, response.getData().getOrder_image());
								// The detail block becomes visible only when parsing reaches this
								// point, so a reply that fails partway keeps it hidden.
								lorder.setVisibility(View.VISIBLE);
							} else {
								stopProgressDialog();
								Utils.toast(OrderAllActivity.this, response.getMsg());
							}
						} catch (Exception e) {
							stopProgressDialog();
							Utils.toast(OrderAllActivity.this, response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.toast(OrderAllActivity.this, new MyVolleyError().getError(error));
						stopProgressDialog();
					}
				});
		// Volley's cancelAll can remove every queued request that carries this tag.
		mRequest.setTag(TAG);
		mVolleyQueue.add(mRequest);
	}

	private void startProgressDialog(String msg) {
		// The message is set only when a dialog is created; a dialog that is still showing keeps
		// its first message.
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(msg + "...");
		}
		mProgDialog.show();
	}

	private void stopProgressDialog() {
		if (mProgDialog != null) {
			mProgDialog.dismiss();
			// Clearing the field makes the next startProgressDialog create a fresh dialog with the
			// new message.
			mProgDialog = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the next onResume read the "id" extra of the newest launch
		// instead of the first one.
		setIntent(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onActivityStarted in onResume, so the push library sees each start and stop
		// of this screen.
		XGPushManager.onActivityStoped(OrderAllActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 在集成的Activity中onResume函数中加入
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		// A non-null result means this resume came from a notification click, and its custom
		// content is expected to be JSON with an "id" string.
		if (click != null) {
			String customContent = click.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					id = obj.getString("id");
					getarea(id);
					// The saved count drops by one with a floor of zero: 3 becomes 2, and 0 stays
					// at 0.
					if(Utils.getBookcount(mContext)-1>=0){
						Utils.saveBookcount(mContext,Utils.getBookcount(mContext)-1);
					}else{
						Utils.saveBookcount(mContext,0);
					}
					Intent intent = new Intent();
					// Sent after every push-opened order, so receivers registered for this action
					// can refresh their count.
					intent.setAction("HomeMapActivity.BookInfo");
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Without a push click, the order id comes from the "id" extra of the current intent,
			// which onNewIntent replaces. The detail is reloaded on every resume.
			id = getIntent().getStringExtra("id");
			getarea(id);
		}
	}

	/**
	 * Lists every installed package, copies the names and checks for an exact match; a null list
	 * from the package manager gives false.
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(0);
		// 用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		// 将包名逐一取出，放入packageNames中
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		// 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}
}
