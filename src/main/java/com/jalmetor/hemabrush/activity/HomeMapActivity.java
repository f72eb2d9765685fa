package com.jalmetor.hemabrush.activity;

import android.app.Activity;

/** 首页（地图），由引导页和注册打开 */
public class HomeMapActivity extends Activity {
}
