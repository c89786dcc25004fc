/*
 * Second page of the sequence, between AddOne and AddThree. A swipe up or the down arrow opens
 * AddThree for a result, and a swipe down, the up arrow or the back key closes the page with the
 * slide-back animation. A frame animation is loaded again in each onResume and stopped in onStop.
 * Result codes 2 and 10 from later pages are passed on to AddOne, which then closes in turn.
 */
package com.meltazo.ip6.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;

public class AddTwo extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{
	private float scroolYStart;
	private float scroolYEnd;
	private ImageView iv_up_two,iv_down_two;
	private View view_two;
	private ImageView gifViewTwo;

	private AnimationDrawable animationDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_two);
		
		iv_up_two = findViewById(R.id.iv_up_two);
		iv_down_two = findViewById(R.id.iv_down_two);
		view_two = findViewById(R.id.view_two);
		gifViewTwo=findViewById(R.id.gifViewTwo);
		iv_up_two.setOnClickListener(this);
		iv_down_two.setOnClickListener(this);
		view_two.setOnTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading the animation here rather than in onCreate sets it up again each time the page
		// comes back to the front after onStop has stopped it.
		gifViewTwo.setImageResource(R.anim.add_two_anim);
		animationDrawable = (AnimationDrawable) gifViewTwo.getDrawable();
		animationDrawable.start();
	
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	@Override
	protected void onStop() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		super.onStop();
	}
	// Swipe up opens the next page, swipe down closes this one
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Handling ACTION_DOWN keeps the ACTION_UP coming; on DOWN itself start equals end, so
			// nothing happens.
			scroolYStart = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		scroolYEnd = event.getRawY();
		// Down at 1000 and up at 780 is 220 upward and opens AddThree. Down at 300 and up at 520
		// is 220 downward and closes this page. A 180 move either way does nothing.
		if (scroolYStart - scroolYEnd > 200) {
				startActivityForResult(new Intent(AddTwo.this,AddThree.class), 1);
				overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		}else if(scroolYEnd - scroolYStart > 200){
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up_two:
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			break;
		case R.id.iv_down_two:
			startActivityForResult(new Intent(AddTwo.this,AddThree.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing 2 on lets AddOne close too; AddOne, unlike this page, does not pass 2 any
		// further.
		if (resultCode == 2) {
			setResult(2);
			finish();
		}else if(resultCode == 10){
			setResult(10);
			finish();
		}
	}
	/**
	* The back key closes this page with the slide-back animation.
	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
