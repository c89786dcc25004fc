/*
 * Two paths open PassActivity: a screen-off event reported by the instance's own ScreenObserver,
 * and onRestart after onUserLeaveHint has flagged that the user left the app. Both require the
 * saved "PassONOFF" value to be "1" or "2". Both then store "2", set Constant.LOCKED and pass
 * ONOFF "2" in the extras. The static isScreen and Meltazo.userLeaveHint flags are shared by every
 * live instance, so a screen event is acted on once. onResume clears the leave flag, and onDestroy
 * stops the observer and unregisters from Meltazo.
 */
package com.meltazo.ip6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltazo.ip6.screenLock.CGF;
import com.meltazo.ip6.screenLock.PassActivity;
import com.meltazo.ip6.screenLock.ScreenObserver;
import com.meltazo.ip6.utils.Constant;

/**
 * Base for the app's screens. Each instance registers with the Meltazo singleton for its lifetime
 * and watches screen on/off, so it can open PassActivity when "PassONOFF" is "1" or "2".
 */
public class BaseActivity extends Activity {
	protected final String TAG = getClass().getSimpleName();
	protected Activity context;
	protected Meltazo meltazo;
	private ScreenObserver mScreenObserver;
	
	/**
	 * Static, so it is one flag for all live screens. Every instance sets it on screen-on and gets
	 * the screen-off callback, but the first callback to run clears it, so the rest skip.
	 */
	public static boolean isScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		meltazo = Meltazo.getInstance();
		meltazo.addActivity(this);
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}
			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
	}
	private void doSomethingOnScreenOn(){
		System.out.println("Screen is on");
		System.out.println(Meltazo.currentActivity().getClass().getName());
		isScreen = true;
	}
	// When the screen goes off, show the password screen if the password lock is enabled
	private void doSomethingOnScreenOff(){
		if(isScreen){
			System.out.println("Screen is off");
			System.out.println("-->"+Meltazo.currentActivity().getClass().getName());
			isScreen = false;
			// Skipped when the lock screen is already in front, so it isn't opened a second time
			// on top of itself.
			if(!Meltazo.currentActivity().getClass().getName().equals("com.meltazo.ip6.screenLock.PassActivity") ){
				if(CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2")){
					CGF.setSaveData("PassONOFF", "2");
					Constant.LOCKED = true;
					Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("ONOFF", "2");
					intent.putExtras(bundle);
					startActivity(intent);
					System.out.println("跳转----------------------》");
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Meltazo.userLeaveHint = false;
	}
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mScreenObserver != null) {
			mScreenObserver.stopScreenStateUpdate();
		}
		meltazo.removeActivity(this);
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Meltazo.userLeaveHint = true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onUserLeaveHint runs before onStop, and onResume, which clears the flag, runs after
		// onRestart. The flag is therefore still set here only when the user left by their own
		// action, such as pressing Home.
		if(Meltazo.userLeaveHint && (CGF.getSaveData("PassONOFF").equals("1") || CGF.getSaveData("PassONOFF").equals("2"))){
			CGF.setSaveData("PassONOFF", "2");
			Constant.LOCKED = true;
			Intent intent = new Intent(Meltazo.getInstance(), PassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("ONOFF", "2");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
