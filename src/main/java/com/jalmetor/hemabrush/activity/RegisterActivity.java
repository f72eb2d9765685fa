/*
 * Runs phone-number sign-up: the user requests an SMS code, fills in the code and a password
 * twice, and registers, after which the same credentials are used to log in automatically. A code
 * request posts to the captcha endpoint and starts a thread that sends one message per second to
 * mHandler, which rewrites the code button as a countdown. Registration and login both send the
 * lowercase MD5 hex of the password, never the plain text. A successful login stores the user id,
 * code and login flags, then replaces this screen with HomeMapActivity.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.hemabrush.R;
import com.jalmetor.hemabrush.bean.GetBaseBean;
import com.jalmetor.hemabrush.bean.GetResgister;
import com.jalmetor.hemabrush.bean.GsonPostRequest;
import com.jalmetor.hemabrush.bean.LoginBean;
import com.jalmetor.hemabrush.bean.MyVolley;
import com.jalmetor.hemabrush.bean.NetWorkBuilder;
import com.jalmetor.hemabrush.bean.NetWorkStub;
import com.jalmetor.hemabrush.utils.MD5Factory;
import com.jalmetor.hemabrush.utils.MyVolleyError;
import com.jalmetor.hemabrush.utils.SmsContent;
import com.jalmetor.hemabrush.utils.Utils;
import com.jalmetor.hemabrush.view.ProgDialog;

public class RegisterActivity extends Activity {
	private EditText rnum;
	private EditText ryan;
	private EditText rnew;
	private EditText rright;
	private Button btnyan;
	private ImageView btnuser;
	private Button btnregister;
	private ImageView registerback;
	private String num = "";
	private String yan = "";
	private String password = "";
	private String right = "";
	/**
	 * Replaced on every code request; it must exist before MyThead starts, because the thread
	 * posts each remaining-seconds value through it.
	 */
	private Handler mHandler;
	/**
	 * Countdown value shared between MyThead, which decrements it, and the captcha error listener,
	 * which sets it to zero to end the countdown early.
	 */
	private int i;
	private TextView tvxie;
	private Intent intent;
	private String URL = "http://203.0.113.10/api/index.php/agreement/privacypolicy";
	private RequestQueue mVolleyQueue;
	private Context mContext;
	private final String TAG_GET_CODE = "GET_CODE";
	private ProgDialog mProgDialog;
	private GsonPostRequest<GetBaseBean> mBaseBeanRequest;
	private GsonPostRequest<GetResgister> mRequest;
	private final String TAG_NEXT = "NEXT";
	private int chooseimg = 0; // 0是已同意用户协议,1是未同意
	private final String TAG_LOGIN = "LOGIN";
	private GsonPostRequest<LoginBean> mBaseBeanRequest_login;
	private SmsContent content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setview();
	}

	private void setview() {
		mContext = this;
		mVolleyQueue = MyVolley.getRequestQueue();
		rnum = (EditText) findViewById(R.id.rnum);
		ryan = (EditText) findViewById(R.id.ryan);
		rnew = (EditText) findViewById(R.id.rnew);
		rright = (EditText) findViewById(R.id.rright);
		tvxie = (TextView) findViewById(R.id.tvxie);
		btnyan = (Button) findViewById(R.id.btnyan);
		btnuser = (ImageView) findViewById(R.id.btnuser);
		registerback = (ImageView) findViewById(R.id.registerback);
		btnregister = (Button) findViewById(R.id.btnregister);
		btnyan.setOnClickListener(mListener);
		btnregister.setOnClickListener(mListener);
		btnuser.setOnClickListener(mListener);
		registerback.setOnClickListener(mListener);
		tvxie.setOnClickListener(mListener);
		rnum.addTextChangedListener(watcher);
		// Watches the SMS content provider, including child URIs, with the code field handed to
		// the observer; onDestroy must unregister it.
		content = new SmsContent(this, new Handler(), ryan);
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnyan:// 点击获取验证码
				String str = rnum.getText().toString();
				if (!Utils.isMobileNum(str)) {
					Utils.toast(mContext, "请输入正确格式的手机号码");
				} else {
					// The network request is queued first; the countdown runs whether or not the
					// request later succeeds.
					startCount();
					mHandler = new Handler() {
						public void handleMessage(Message msg) {
							btnyan.setText("重新发送" + "(" + msg.arg1 + "s)");
							btnyan.setEnabled(false);
							// The thread's last message carries 0, so the label equals the
							// zero-second text exactly once and the button is re-enabled.
							if (btnyan.getText().equals("重新发送(0s)")) {
								btnyan.setText("获取验证码");
								btnyan.setEnabled(true);
							}
						}
					};
					MyThead thread = new MyThead();
					thread.start();
				}
				break;
			case R.id.btnregister:// 点击注册
				num = rnum.getText().toString();
				yan = ryan.getText().toString();
				password = rnew.getText().toString();
				right = rright.getText().toString();
				// Checks run in a fixed order and only the first failure is shown. For a password
				// of "abc" typed twice, the length rule reports it. The phone number is not
				// rechecked here.
				if (yan.equals("")) {
					Utils.toast(mContext, "请输入验证码");
				} else if (password.equals("")) {
					Utils.toast(mContext, "请输入密码");
				} else if (right.equals("")) {
					Utils.toast(mContext, "请输入确认密码");
				} else if (!right.equals(password)) {
					Utils.toast(mContext, "两次密码必须一致");
				} else if (password.length() < 6 || password.length() > 18) {
					Utils.toast(mContext, "请输入6~18位的密码");
				} else {
					// Registration is blocked only while the agreement toggle is 1; the toggle
					// starts at 0.
					if (chooseimg == 1) {
						Utils.toast(mContext, "请同意用户协议");
					} else {
						mRegister();
					}
				}
				break;
			case R.id.registerback:
				finish();
				break;
			case R.id.btnuser:
				if (chooseimg == 0) {
					btnuser.setImageResource(R.drawable.user);
					chooseimg = 1;
				} else if (chooseimg == 1) {
					btnuser.setImageResource(R.drawable.userpress);
					chooseimg = 0;
				}
				break;
			case R.id.tvxie:
				intent = new Intent(RegisterActivity.this, MessageAllActivity.class);
				intent.putExtra("url", URL);
				intent.putExtra("title", "用户协议");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The code button is enabled only at 11 or more characters. Format is checked
			// separately on click.
			if (rnum.getText().length() > 10) {
				btnyan.setBackgroundResource(R.drawable.yanpressbutton);
				btnyan.setEnabled(true);
			} else {
				btnyan.setBackgroundResource(R.drawable.yanbutton);
				btnyan.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 *
	 * 倒计时
	 */

	class MyThead extends Thread {
		@Override
		public void run() {
			super.run();
			// Counting from 60 down to 0 sends 61 messages about one second apart.
			i = 60;
			while (i > -1) {
				Message msg = mHandler.obtainMessage();
				msg.arg1 = i;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The decrement comes after the sleep. If the error listener sets i to 0 during
				// the sleep, the next value is -1 and the loop ends without sending a 0 message.
				i--;
			}
		}
	}

	private void startCount() {
		num = rnum.getText().toString();
		NetWorkStub stub = new NetWorkBuilder();
		// The second argument to getBind is fixed at "1".
		mBaseBeanRequest = new GsonPostRequest<GetBaseBean>("http://203.0.113.10/api/index.php/get_captcha", GetBaseBean.class, stub.getBind(num, "1"),
				new Response.Listener<GetBaseBean>() {
					@Override
					public void onResponse(GetBaseBean data) {
						try {
							// Only result "1" gives feedback. Any other result is silent, and
							// exceptions from a malformed response are swallowed.
							if (data.getResult() != null && !data.getResult().equals("")) {
								if (data.getResult().equals("1")) {
									Utils.toast(mContext, "获取验证码请求已发送，请查看手机短信");
								}
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.toast(mContext, new MyVolleyError().getError(error));
						// Stops the countdown thread at its next decrement. The label is reset
						// here because that thread will never send the 0 that would reset it.
						i = 0;
						btnyan.setText("获取验证码");
						btnyan.setEnabled(true);
					}
				});
		mBaseBeanRequest.setTag(TAG_GET_CODE);
		mVolleyQueue.add(mBaseBeanRequest);
	}

	private void mRegister() {
		num = rnum.getText().toString();
		password = rnew.getText().toString();
		yan = ryan.getText().toString();
		NetWorkStub stub = new NetWorkBuilder();
		// The password is hashed and lowercased before sending, so the server receives hex digits
		// only.
		MD5Factory md5 = new MD5Factory(password);
		md5.digestStr();
		String psd = md5.getResult().toLowerCase();
		mRequest = new GsonPostRequest<GetResgister>("http://203.0.113.10/api/index.php/register", GetResgister.class, stub.getRegist(num, psd, yan),
				new Response.Listener<GetResgister>() {
					@Override
					public void onResponse(GetResgister data) {
						try {
							// A successful registration triggers a login request; any other result
							// shows the server's message.
							if (data.getResult() != null && !data.getResult().equals("") && data.getResult().equals("1")) {
								mLogin();
							} else {
								Utils.toast(mContext, data.getMsg());
							}
						} catch (Exception e) {

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.toast(mContext, new MyVolleyError().getError(error));
					}
				});
		mRequest.setTag(TAG_NEXT);
		mVolleyQueue.add(mRequest);

	}

	private void mLogin() {
		// Re-reads the fields at response time and hashes again, together with the device token
		// from Utils.getToken.
		String user = rnum.getText().toString();
		String psd = rnew.getText().toString();
		MD5Factory md5 = new MD5Factory(psd);
		md5.digestStr();
		psd = md5.getResult().toLowerCase();
		NetWorkStub stub = new NetWorkBuilder();
		mBaseBeanRequest_login = new GsonPostRequest<LoginBean>("http://203.0.113.10/api/index.php/login", LoginBean.class, stub.getLogin(user, psd, Utils.getToken(mContext)),
				new Response.Listener<LoginBean>() {
					@Override
					public void onResponse(LoginBean data) {
						try {
							if (data.getResult() != null && !data.getResult().equals("") && data.getResult().equals("1")) {
								// Saves session data and flags before navigating, so the next
								// screen can read them.
								Utils.saveUserId(mContext, data.getData().getUser_id());
								Utils.saveZhucema(mContext, data.getData().getZhucema());
								startProgressDialog("登录中");
								Utils.saveIsLogin(mContext, true);
								Utils.saveIsFromRegist(mContext,true);
								Utils.toast(mContext, "登录成功");
								intent = new Intent(mContext, HomeMapActivity.class);
								// CLEAR_TOP removes activities above an existing HomeMapActivity,
								// and NO_HISTORY keeps the started activity off the back stack
								// once the user leaves it.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								RegisterActivity.this.finish();
							} else {
								Utils.toast(mContext, data.getMsg().toString());
							}
						} catch (Exception e) {
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Utils.toast(mContext, new MyVolleyError().getError(error));
					}
				});
		mBaseBeanRequest_login.setTag(TAG_LOGIN);
		mVolleyQueue.add(mBaseBeanRequest_login);
	}

	private void startProgressDialog(String info) {
		// Created once and reused; the message is set only on creation, so later calls keep the
		// first text.
		if (mProgDialog == null) {
			mProgDialog = ProgDialog.createDialog(this);
			mProgDialog.setMessage(info + "...");
		}
		mProgDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setview so the observer does not outlive the activity.
		getContentResolver().unregisterContentObserver(content);
		if (mProgDialog != null) {
			mProgDialog.dismiss();
		}
	}
}
