/*
 * Robolectric tests of the registration screen against ServerTest's local server. They cover the
 * code button's enabling and phone check, an SMS filling in the code, register then login to home,
 * server and network errors, the form checks in order, the agreement toggle and page, and back.
 * open sets up a fresh activity before each test.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.example.hemabrush.R;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends ServerTest {
	private static final String PHONE = "13812345678";
	private ActivityController<RegisterActivity> controller;
	private RegisterActivity activity;

	@Before
	public void open() {
		controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Waits for this exact text, since an earlier toast may still be the latest one.
	 */
	private void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Asks for a code and lets the SMS that the server sent arrive in the inbox. */
	private String codeFromSms() throws InterruptedException {
		type(R.id.rnum, PHONE);
		click(R.id.btnyan);
		awaitToast("获取验证码请求已发送，请查看手机短信");
		// The server keeps the last code sent to each phone, so the test reads it from there.
		String code = server.captchas.get(PHONE);
		RoboCursor inbox = new RoboCursor();
		inbox.setColumnNames(Arrays.asList("_id", "body"));
		// RoboCursor returns these rows whatever selection and sort SmsContent passes. The words
		// around the code check that only the digits are taken.
		inbox.setResults(new Object[][] { { 1, "您的验证码是" + code + "，请勿告诉他人" } });
		shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), inbox);
		activity.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		// Idling the main looper runs the callbacks posted there, so the code field is filled
		// before this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return code;
	}

	@Test
	public void codeButtonLightsForElevenCharactersAndRefusesBadNumber() {
		Button btnyan = (Button) activity.findViewById(R.id.btnyan);
		// Length alone enables the button at 11 characters. A number starting with 2 lights it,
		// but the format check refuses it on click.
		assertFalse(btnyan.isEnabled());
		type(R.id.rnum, "23812345678");
		assertTrue(btnyan.isEnabled());
		click(R.id.btnyan);
		assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());
		type(R.id.rnum, "1381234567");
		assertFalse(btnyan.isEnabled());
	}

	@Test
	public void codeFromSmsFillsCodeField() throws Exception {
		String code = codeFromSms();
		assertEquals(code, text(R.id.ryan));
		// After a code is sent, the button must show its resend label.
		assertTrue(text(R.id.btnyan).startsWith("重新发送"));
	}

	@Test
	public void registerThenLoginOpensHome() throws Exception {
		codeFromSms();
		type(R.id.rnew, "secret1");
		type(R.id.rright, "secret1");
		click(R.id.btnregister);
		awaitToast("登录成功");
		// Registering leads straight to a login; the first user on a fresh server gets id 1.
		assertEquals("1", activity.getSharedPreferences("hemabrush", Context.MODE_PRIVATE).getString("userId", null));
		assertEquals(HomeMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wrongCodeShowsServerMessage() throws Exception {
		type(R.id.rnum, PHONE);
		// No code was requested, so the server holds none for this phone and rejects any code.
		type(R.id.ryan, "000000");
		type(R.id.rnew, "secret1");
		type(R.id.rright, "secret1");
		click(R.id.btnregister);
		awaitToast("验证码错误");
	}

	@Test
	public void formChecksAndAgreementToggle() {
		// Rows are code, password, confirmation and expected toast, in the order the checks run.
		// Passwords of 5 and 19 characters both fail the 6 to 18 rule.
		String[][] cases = { { "", "", "", "请输入验证码" }, { "1234", "", "", "请输入密码" }, { "1234", "secret", "", "请输入确认密码" },
				{ "1234", "secret", "secreT", "两次密码必须一致" }, { "1234", "12345", "12345", "请输入6~18位的密码" },
				{ "1234", "1234567890123456789", "1234567890123456789", "请输入6~18位的密码" } };
		for (String[] c : cases) {
			type(R.id.ryan, c[0]);
			type(R.id.rnew, c[1]);
			type(R.id.rright, c[2]);
			click(R.id.btnregister);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(R.id.rnew, "secret");
		type(R.id.rright, "secret");
		ImageView btnuser = (ImageView) activity.findViewById(R.id.btnuser);
		// The first click turns agreement off, blocking registration and showing the user image;
		// the second turns it back on with userpress.
		click(R.id.btnuser);
		click(R.id.btnregister);
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.user, shadowOf(btnuser.getDrawable()).getCreatedFromResId());
		click(R.id.btnuser);
		assertEquals(R.drawable.userpress, shadowOf(btnuser.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void networkErrorResetsCodeButton() throws Exception {
		server.stop();
		type(R.id.rnum, PHONE);
		click(R.id.btnyan);
		awaitToast("网络连接失败，请检查网络");
		// After a failed request, the button must return to its first label and be enabled again
		// for a retry.
		await(() -> text(R.id.btnyan).equals("获取验证码"));
		assertTrue(activity.findViewById(R.id.btnyan).isEnabled());
	}

	@Test
	public void agreementOpensInMessageScreen() {
		click(R.id.tvxie);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The started intent is replayed into MessageAllActivity, whose URL goes through
		// MyVolley.rewrite and so names the test server's port.
		MessageAllActivity message = Robolectric.buildActivity(MessageAllActivity.class, intent).setup().get();
		assertEquals("用户协议", ((TextView) message.findViewById(R.id.messagetitle)).getText().toString());
		assertEquals("http://127.0.0.1:" + server.port() + "/api/index.php/agreement/privacypolicy",
				shadowOf((WebView) message.findViewById(R.id.messageweb)).getLastLoadedUrl());
	}

	@Test
	public void backClosesScreenAndItStopsReadingSms() {
		click(R.id.registerback);
		assertTrue(activity.isFinishing());
		controller.destroy();
		// Destroying the screen must unregister the SMS observer from the SMS content URI.
		assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}
}
