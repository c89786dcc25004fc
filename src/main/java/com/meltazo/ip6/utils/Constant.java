package com.meltazo.ip6.utils;

/**
 * Flags shared by the screens.
 */
public class Constant {
	/** True while the password screen is up; PassActivity clears it on unlock. */
	public static boolean LOCKED = false;
	/** Set by the first stop of AddOne. */
	public static boolean INITIALIZE = false;
}
