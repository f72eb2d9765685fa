/*
 * Progress dialog with a private constructor, so instances come from createDialog.
 */
package com.jalmetor.hemabrush.view;

import android.app.ProgressDialog;
import android.content.Context;

/** 加载中的进度框 */
public class ProgDialog extends ProgressDialog {

	private ProgDialog(Context context) {
		super(context);
	}

	public static ProgDialog createDialog(Context context) {
		return new ProgDialog(context);
	}
}
