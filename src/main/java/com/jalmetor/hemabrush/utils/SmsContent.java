/*
 * Reads unread inbox messages newest first and copies the first run of four or more digits from
 * the newest one into the field. The handler passed in decides which thread onChange runs on, and
 * setText needs the main one.
 */
package com.jalmetor.hemabrush.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

/** 监听短信库，把最新一条未读短信中的验证码填入输入框 */
public class SmsContent extends ContentObserver {
	private Activity activity;
	private EditText editText;

	public SmsContent(Activity activity, Handler handler, EditText editText) {
		super(handler);
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "_id", "body" },
				"read=?", new String[] { "0" }, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			// For example, a body holding a six-digit code yields those six digits; if no run
			// reaches four digits, the field is left alone.
			Matcher m = Pattern.compile("\\d{4,}").matcher(cursor.getString(cursor.getColumnIndex("body")));
			if (m.find()) {
				editText.setText(m.group());
			}
		}
		cursor.close();
	}
}
