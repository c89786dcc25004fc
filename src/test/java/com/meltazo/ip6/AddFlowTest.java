/*
 * Drives the add pages in Robolectric. launch starts whatever activity the manifest marks as the
 * launcher. next checks and consumes the start request a page just made, then builds the started
 * page. swipe sends a down and an up touch event to a view. The tests cover launching, the arrow,
 * swipe and Back navigation of each page, AddTwo's animation across a stop, and how the final
 * page's result travels back through every page to AddOne.
 */
package com.meltazo.ip6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip6.activity.AddFinalActivity;
import com.meltazo.ip6.activity.AddOne;
import com.meltazo.ip6.activity.AddThree;
import com.meltazo.ip6.activity.AddTwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app as Android starts it, from the manifest's launcher entry, and the add flow through it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFlowTest {

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		// getLaunchIntentForPackage finds the MAIN/LAUNCHER entry; with none in the manifest it
		// returns null and the test fails on the next line.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.meltazo.ip6");
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the page is fully shown
		// when returned.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	private static boolean animating(Activity activity, int id) {
		// The casts assume an ImageView whose drawable is an AnimationDrawable; any other drawable
		// throws ClassCastException.
		return ((AnimationDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).isRunning();
	}

	private static void swipe(View view, float fromY, float toY) {
		// Both events use x 1, so the two points differ only vertically, by toY minus fromY.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, toY, 0));
	}

	/** Checks that the page opened the given one with request code 1, and opens it. */
	private static <T extends Activity> T next(Activity page, Class<T> expected) {
		// Each call takes the oldest unread start from the shadow's queue, so two calls in a row
		// check two separate starts.
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		return Robolectric.buildActivity(expected, started.intent).setup().get();
	}

	@Test
	public void startsMeltazoAndAddOneWithItsAnimation() throws Exception {
		Activity start = launch().get();
		assertTrue(start instanceof AddOne);
		assertSame(RuntimeEnvironment.getApplication(), Meltazo.getInstance());
		// The launched page has registered itself with Meltazo, so it is the newest entry
		// currentActivity returns.
		assertSame(start, Meltazo.currentActivity());
		assertTrue(animating(start, R.id.gifViewOne));
	}

	@Test
	public void arrowsSwipesAndBackMoveThroughThePages() {
		// Each row holds the page, the page it opens, the swipe view, the up arrow and the down
		// arrow, read by index below.
		Object[][] pages = {
				{AddOne.class, AddTwo.class, R.id.view_one, R.id.iv_up_one, R.id.iv_down_one},
				{AddTwo.class, AddThree.class, R.id.view_two, R.id.iv_up_two, R.id.iv_down_two},
				{AddThree.class, AddFinalActivity.class, R.id.view_three, R.id.iv_up_three, R.id.iv_down_three},
		};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> pageClass = (Class<? extends Activity>) p[0];
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextClass = (Class<? extends Activity>) p[1];

			Activity page = Robolectric.buildActivity(pageClass).setup().get();
			page.findViewById((Integer) p[4]).performClick();
			next(page, nextClass);
			// 900 to 650 moves up 250 and opens the next page. 900 to 750 (up 100) and 400 to 550
			// (down 150) start nothing. 400 to 650 (down 250) finishes the page. So the trigger
			// lies above 100 upward and above 150 downward, and 250 reaches it both ways.
			swipe(page.findViewById((Integer) p[2]), 900, 650);
			next(page, nextClass);
			swipe(page.findViewById((Integer) p[2]), 900, 750);
			swipe(page.findViewById((Integer) p[2]), 400, 550);
			assertNull(shadowOf(page).getNextStartedActivityForResult());
			assertFalse(page.isFinishing());
			swipe(page.findViewById((Integer) p[2]), 400, 650);
			assertTrue(page.isFinishing());

			// A fresh page is built because the previous one is already finishing.
			page = Robolectric.buildActivity(pageClass).setup().get();
			page.findViewById((Integer) p[3]).performClick();
			assertTrue(page.isFinishing());
			assertEquals(R.anim.slide_back_from_down, shadowOf(page).getPendingTransitionEnterAnimationResourceId());

			// AddOne is left out of the Back check, so its Back behaviour is not tested here.
			if (pageClass != AddOne.class) {
				page = Robolectric.buildActivity(pageClass).setup().get();
				page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				assertTrue(page.isFinishing());
				assertEquals(R.anim.slide_back_to_up, shadowOf(page).getPendingTransitionExitAnimationResourceId());
			}
		}
	}

	@Test
	public void addTwoRestartsItsAnimationOnResume() {
		ActivityController<AddTwo> controller = Robolectric.buildActivity(AddTwo.class).setup();
		assertTrue(animating(controller.get(), R.id.gifViewTwo));
		// The running state is checked after stop and again after restart, start and resume, so
		// the animation must be started again on the way back, not only at creation.
		controller.pause().stop();
		assertFalse(animating(controller.get(), R.id.gifViewTwo));
		controller.restart().start().resume();
		assertTrue(animating(controller.get(), R.id.gifViewTwo));
	}

	/** Runs the flow to its last page, presses the button there, and hands each result back. */
	private static AddOne endFlow(int button) throws Exception {
		AddOne one = (AddOne) launch().get();
		one.findViewById(R.id.iv_down_one).performClick();
		AddTwo two = next(one, AddTwo.class);
		two.findViewById(R.id.iv_down_two).performClick();
		AddThree three = next(two, AddThree.class);
		three.findViewById(R.id.iv_down_three).performClick();
		AddFinalActivity last = next(three, AddFinalActivity.class);

		last.findViewById(button).performClick();
		// Walks from the last page back to AddOne. Each pass checks that a page is finishing and
		// delivers its result code to the page before it, using the intent that page was started
		// with. AddOne ends up finishing only if every page in between finishes in turn once it
		// gets the result.
		Activity[] pages = {last, three, two, one};
		for (int i = 0; i < 3; i++) {
			assertTrue(pages[i].isFinishing());
			shadowOf(pages[i + 1]).receiveResult(pages[i].getIntent(), shadowOf(pages[i]).getResultCode(), null);
		}
		assertTrue(one.isFinishing());
		return one;
	}

	@Test
	public void doneEndsTheFlowWithResultTen() throws Exception {
		assertEquals(10, shadowOf(endFlow(R.id.btn_done)).getResultCode());
	}

	@Test
	public void closeEndsTheFlowWithNoResult() throws Exception {
		// Close's code does not reach AddOne: it ends with RESULT_CANCELED, the code an activity
		// holds when setResult is never called, while Done's code 10 is passed all the way.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(endFlow(R.id.btn_close)).getResultCode());
	}
}
