/*
 * Keeps the single Application object in a static field from onCreate onward, plus a list of live
 * activities that callers add and remove. currentActivity reads the last entry of that list, so it
 * is right only if each activity registers when created and unregisters when it goes.
 */
package com.meltazo.ip6;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;

/**
 * The application. It keeps the open activities in the order they were created, so the newest one
 * still open is the one in front.
 */
public class Meltazo extends Application {
	private static Meltazo instance;
	private final LinkedList<Activity> activities = new LinkedList<>();

	/**
	 * Set by BaseActivity.onUserLeaveHint and cleared in onResume; onRestart locks while it is set.
	 */
	public static boolean userLeaveHint = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Meltazo getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static Activity currentActivity() {
		// Returns null when no activity is registered; instance must already be set by onCreate,
		// so this may only run after the application has been created.
		return instance.activities.isEmpty() ? null : instance.activities.getLast();
	}
}
