/*
 * First page of a swipe-through sequence. A swipe up or the down arrow opens AddTwo for a result,
 * and a swipe down or the up arrow closes the page, each with a slide animation. A frame animation
 * plays while the page is visible: it starts in onResume and stops in onStop. Result codes from
 * the next page unwind the sequence, and the first onStop also sets Constant.INITIALIZE.
 */
package com.meltazo.ip6.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;
import com.meltazo.ip6.utils.Constant;
import com.meltazo.ip6.utils.LogUtil;

public class AddOne extends BaseActivity implements  View.OnClickListener , View.OnTouchListener{
	private ImageView iv_up_one,iv_down_one;
	private View view_one;
	private float scroolYStart;
	private float scroolYEnd;
	private AnimationDrawable animationDrawable;
	private ImageView gifViewOne;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_one);
		
		iv_up_one = findViewById(R.id.iv_up_one);
		iv_down_one = findViewById(R.id.iv_down_one);
		view_one = findViewById(R.id.view_one);
		gifViewOne=findViewById(R.id.gifViewOne);
		iv_up_one.setOnClickListener(this);
		iv_down_one.setOnClickListener(this);
		view_one.setOnTouchListener(this);
		
		
		gifViewOne.setImageResource(R.anim.add_one_anim);
		animationDrawable = (AnimationDrawable) gifViewOne.getDrawable();
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again because onStop may have set the field to null.
		animationDrawable = (AnimationDrawable) gifViewOne.getDrawable();
		if (!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	
	@Override
	protected void onStop() {
		if (animationDrawable.isRunning()) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		if (Constant.INITIALIZE == false) {
			Constant.INITIALIZE = true;
			
			LogUtil.d("iii","onstop  add one");
		}

		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up_one:
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			break;
		case R.id.iv_down_one:
			startActivityForResult(new Intent(AddOne.this,AddTwo.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 closes this page without passing a result on; code 10 is passed to the caller
		// before closing.
		if (resultCode == 2) {
			finish();
		}else if(resultCode == 10){
			setResult(10);
			finish();
		}
	}
	
	// Swipe up opens the next page, swipe down closes this one
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true for ACTION_DOWN keeps the view receiving the matching ACTION_UP; on
			// DOWN itself start equals end, so the comparison below does nothing.
			scroolYStart = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		scroolYEnd = event.getRawY();
		// The threshold is 200 raw pixels. Down at 900 and up at 650 gives 250 upward and opens
		// AddTwo. Down at 400 and up at 700 gives 300 downward and closes the page. A 150 move
		// does neither.
		if (scroolYStart - scroolYEnd > 200) {
				startActivityForResult(new Intent(AddOne.this,AddTwo.class), 1);
				overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
		}else if(scroolYEnd - scroolYStart > 200){
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
		}
		return true;
	}
}
