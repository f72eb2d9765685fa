/*
 * Static helpers: flags, ids and a counter kept in one private preferences file, plus dp
 * conversion, phone checks, toasts and time formatting.
 */
package com.jalmetor.hemabrush.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class Utils {
	// 所有保存和读取共用的 SharedPreferences 文件
	private static final String PREFS = "hemabrush";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveIsNew(Context context, boolean isNew) {
		// commit writes synchronously and returns whether it succeeded, which these savers ignore.
		prefs(context).edit().putBoolean("isNew", isNew).commit();
	}

	public static void saveIsLogin(Context context, boolean isLogin) {
		prefs(context).edit().putBoolean("isLogin", isLogin).commit();
	}

	public static void saveIsFromRegist(Context context, boolean isFromRegist) {
		prefs(context).edit().putBoolean("isFromRegist", isFromRegist).commit();
	}

	public static void saveUserId(Context context, String userId) {
		prefs(context).edit().putString("userId", userId).commit();
	}

	public static void saveZhucema(Context context, String zhucema) {
		prefs(context).edit().putString("zhucema", zhucema).commit();
	}

	// 推送的 token，未保存时为空
	public static String getToken(Context context) {
		return prefs(context).getString("token", "");
	}

	public static int getBookcount(Context context) {
		return prefs(context).getInt("bookcount", 0);
	}

	public static void saveBookcount(Context context, int count) {
		prefs(context).edit().putInt("bookcount", count).commit();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest whole pixel: 3 dp at density 1.5 is
		// 4.5, plus 0.5 gives 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 11 位手机号
	public static boolean isMobileNum(String mobiles) {
		// 1, then 3–9, then nine digits: 23812345678 and the ten-digit 1381234567 both fail, and
		// null throws NullPointerException.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// Unix 秒转为 yyyy-MM-dd HH:mm
	public static String timet(String time) {
		// Seconds are multiplied by 1000 for Date and formatted in the default time zone, which
		// the tests pin. A non-numeric string throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time) * 1000L));
	}
}
