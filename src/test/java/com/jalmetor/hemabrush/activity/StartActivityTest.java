/*
 * Robolectric tests of the guide screen. The skip button, the start button on page 2, a left swipe
 * on that button and two idle scroll states there must each open home, set isNew to false and
 * finish the screen.
 */
package com.jalmetor.hemabrush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import com.example.hemabrush.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	private static void assertWentHome(StartActivity activity) {
		// Defaulting to true makes the check fail when isNew was never written.
		assertFalse(activity.getSharedPreferences("hemabrush", Context.MODE_PRIVATE).getBoolean("isNew", true));
		assertEquals(HomeMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static View lastPageButton(StartActivity activity) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		View startbtn = activity.findViewById(R.id.startbtn);
		assertEquals(View.VISIBLE, startbtn.getVisibility());
		return startbtn;
	}

	@Test
	public void skipAndStartButtonsOpenHome() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		activity.findViewById(R.id.btntiao).performClick();
		assertWentHome(activity);

		activity = Robolectric.setupActivity(StartActivity.class);
		lastPageButton(activity).performClick();
		assertWentHome(activity);
	}

	/** Presses at the first x, moves through the ones between and lifts at the last. */
	private static void swipe(View view, float... xs) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// With two xs there is no move event; all events share y 10 and one timestamp.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xs[i], 10, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void leftSwipeOnStartButtonOpensHomeOnce() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		// From x 100 to 40 is a 60-pixel leftward swipe; the null check afterwards shows there was
		// no second start.
		swipe(lastPageButton(activity), 100, 40);
		assertWentHome(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity = Robolectric.setupActivity(StartActivity.class);
		// The same distance covered in four steps must still open home just once.
		swipe(lastPageButton(activity), 100, 90, 50, 40);
		assertWentHome(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void restingTwiceOnLastPageOpensHome() {
		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(2);
		// ViewPager's private listener field is read so scroll states can be fed in without real
		// drags.
		ViewPager.OnPageChangeListener listener = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// One idle state on page 2 must not leave the screen; the second one does.
		assertFalse(activity.isFinishing());
		listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertWentHome(activity);
	}
}
