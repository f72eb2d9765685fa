/*
 * Shows a three-page swipeable intro and leaves for HomeMapActivity once the user is done, first
 * saving the "new user" flag as false. There are four ways out: the skip button, the start button
 * on the last page, a leftward swipe on that button, or a second drag past the last page. A
 * page-change listener tracks pageIndex and isScrollEnd, and the pair decides when that extra drag
 * counts as leaving.
 */
package com.jalmetor.hemabrush.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.hemabrush.R;
import com.jalmetor.hemabrush.utils.Utils;

public class StartActivity extends Activity {
	private ViewPager pager;
	private ImagePagerAdapter adapter;
	private Context mContext;
	// 引导界面图片
	private int[] layout = { R.layout.item_page_image1, R.layout.item_page_image2, R.layout.item_page_image3 };
	private Button btntiao;
	// 判断是否滑动到最后的页面
	boolean isScrollEnd = false;
	// 当前页
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		mContext = this;
		adapter = new ImagePagerAdapter();
		btntiao = (Button) findViewById(R.id.btntiao);
		// 得到控件
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		// pageIndex updates on selection; the exit decision is made only when scrolling goes idle.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// 滑动结束
					if (isScrollEnd && pageIndex == 2) {
						Utils.saveIsNew(mContext, false);

						Intent intent = new Intent();
						intent.setClass(mContext, HomeMapActivity.class);
						StartActivity.this.startActivity(intent);
						StartActivity.this.finish();
						return;
					}
					// Re-snaps to the tracked page and records whether it is the last one.
					setCurrentItem();
				}
			}

		});
		btntiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.saveIsNew(mContext, false);
				Intent intent = new Intent(StartActivity.this, HomeMapActivity.class);
				StartActivity.this.startActivity(intent);
				StartActivity.this.finish();
			}
		});
	}

	// 滑动切换图片
	private void setCurrentItem() {
		pager.setCurrentItem(pageIndex, true);
		if (pageIndex != 2) {
			isScrollEnd = false;
		} else {
			isScrollEnd = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}

	// 图片适配器
	private class ImagePagerAdapter extends PagerAdapter implements View.OnTouchListener {
		private LayoutInflater inflater;

		ImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return layout.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching and then added at index 0, so the view is added to the
			// container only once.
			View imageLayout = inflater.inflate(layout[position], view, false);
			// Only the last page shows the start button and gets the click and swipe listeners.
			if (position == layout.length - 1) {// 最后一张
				ImageView startBtn = (ImageView) imageLayout.findViewById(R.id.startbtn);
				startBtn.setVisibility(View.VISIBLE);
				startBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.saveIsNew(mContext, false);

						Intent intent = new Intent();
						intent.setClass(mContext, HomeMapActivity.class);
						StartActivity.this.startActivity(intent);
						StartActivity.this.finish();
					}
				});
				startBtn.setOnTouchListener(this);

			}
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so a data-set change rebuilds all pages.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Swipe threshold in dp, converted to pixels in onTouch.
		 */
		final int FLING_MIN_DISTANCE = 40;
		float downX1, downX2;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// 已跳转则吞掉后续事件，不再重复启动首页
			if (isFinishing()) {
				return true;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX1 = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				// A positive difference means the finger moved left. At density 2 the threshold is
				// 80 px, so going down at 300 and up at 200 gives 100 and leaves the intro.
				downX2 = event.getX();
				// 从右向左
				if (downX1 - downX2 > Utils.dip2px(mContext, FLING_MIN_DISTANCE)) {

					Utils.saveIsNew(mContext, false);

					Intent intent = new Intent();
					intent.setClass(mContext, HomeMapActivity.class);
					StartActivity.this.startActivity(intent);
					StartActivity.this.finish();
				}
				break;
			default: {
				// Other actions such as moves run the same test against the current x, so the exit
				// can fire mid-gesture before ACTION_UP.
				downX2 = event.getX();
				if (downX1 - downX2 > Utils.dip2px(mContext, FLING_MIN_DISTANCE)) {
					Utils.saveIsNew(mContext, false);

					Intent intent = new Intent();
					intent.setClass(mContext, HomeMapActivity.class);
					StartActivity.this.startActivity(intent);
					StartActivity.this.finish();
					break;
				}

			}
			}
			// Returns false while still on this screen so the button's own click handling still
			// runs, and true once finishing so events are consumed.
			return isFinishing();
		}

	}

}
