/*
 * Checks the screen lock from outside. A screen-off broadcast, or leaving with Home and coming
 * back, must start PassActivity while PassONOFF is "1", and PassActivity must accept only the
 * saved password. lockOpened reads the next started activity from the application, so each call
 * consumes one start, and it asserts that PassONOFF is saved as "2" while the lock is open.
 */
package com.meltazo.ip6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.meltazo.ip6.activity.AddOne;
import com.meltazo.ip6.activity.AddTwo;
import com.meltazo.ip6.screenLock.CGF;
import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void screenOff() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Broadcasts are delivered through the main looper, so idling it runs the registered
		// screen receivers before the test reads what was started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Leaves with Home and comes back. */
	private static void homeAndBack(ActivityController<?> controller) {
		// userLeaving triggers onUserLeaveHint, which sets Meltazo.userLeaveHint, so the restart
		// that follows locks.
		controller.userLeaving().pause().stop().restart().start().resume();
	}

	/** The PassActivity that was started, checked for its extra and the saved value. */
	private Intent lockOpened() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PassActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("ONOFF"));
		assertEquals("2", CGF.getSaveData("PassONOFF"));
		return intent;
	}

	@Test
	public void screenOffAndHomeLockWhileTheLockIsOn() {
		for (Class<? extends Activity> page : new Class[] {AddOne.class, AddTwo.class}) {
			// Opening the lock saves PassONOFF as "2", so it is set back to "1" before the second
			// check, which locks through the restart rather than the broadcast.
			CGF.setSaveData("PassONOFF", "1");
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(page).setup();
			screenOff();
			lockOpened();

			CGF.setSaveData("PassONOFF", "1");
			homeAndBack(controller);
			lockOpened();
			assertTrue(Constant.LOCKED);
		}
	}

	@Test
	public void nothingLocksWhileTheLockIsOff() {
		// The same events run first with no PassONOFF saved and then with "0". Building AddTwo in
		// between gives another live page the chance to react to the second screen off.
		ActivityController<AddOne> controller = Robolectric.buildActivity(AddOne.class).setup();
		screenOff();
		homeAndBack(controller);
		CGF.setSaveData("PassONOFF", "0");
		Robolectric.buildActivity(AddTwo.class).setup();
		screenOff();
		homeAndBack(controller);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screenOffOpensNoSecondLock() {
		CGF.setSaveData("PassONOFF", "1");
		Robolectric.buildActivity(AddOne.class).setup();
		screenOff();
		Intent lock = lockOpened();
		// With PassActivity running, the next screen off starts nothing, so a lock already open is
		// not opened twice.
		Robolectric.buildActivity(PassActivity.class, lock).setup();
		screenOff();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void onlyTheSavedPasswordUnlocks() {
		CGF.setSaveData("PassONOFF", "1");
		CGF.setSaveData("Password", "1234");
		Robolectric.buildActivity(AddOne.class).setup();
		screenOff();
		PassActivity lock = Robolectric.buildActivity(PassActivity.class, lockOpened()).setup().get();
		EditText field = lock.findViewById(R.id.et_password);
		// A wrong entry and an empty entry each keep the screen open, clear the field and show the
		// pass_wrong toast.
		for (String wrong : new String[] {"12", ""}) {
			field.setText(wrong);
			lock.findViewById(R.id.btn_ok).performClick();
			assertFalse(lock.isFinishing());
			assertEquals("", field.getText().toString());
			assertEquals(lock.getString(R.string.pass_wrong), ShadowToast.getTextOfLatestToast());
		}
		// Back moves the task to the background instead of finishing, so the lock stays up.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(lock.isFinishing());
		field.setText("1234");
		lock.findViewById(R.id.btn_ok).performClick();
		assertTrue(lock.isFinishing());
		// The lock was opened with ONOFF "2", so the right password saves PassONOFF as "1" again
		// and clears LOCKED.
		assertEquals("1", CGF.getSaveData("PassONOFF"));
		assertFalse(Constant.LOCKED);
	}
}
