/*
 * Reads and writes string settings in the private preferences file "CGF", reached through
 * Meltazo.getInstance, so it works only after Meltazo.onCreate has run. Writes use commit, which
 * stores the value before returning.
 */
package com.meltazo.ip6.screenLock;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltazo.ip6.Meltazo;

/**
 * Saved settings, such as "PassONOFF" and "Password", kept in the application's SharedPreferences.
 */
public class CGF {
	private static SharedPreferences prefs() {
		return Meltazo.getInstance().getSharedPreferences("CGF", Context.MODE_PRIVATE);
	}

	/** The saved string, or "" when nothing is saved. */
	public static String getSaveData(String key) {
		return prefs().getString(key, "");
	}

	public static void setSaveData(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
