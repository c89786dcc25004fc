/*
 * Third page of the sequence. A swipe up or the down arrow opens AddFinalActivity for a result,
 * and a swipe down, the up arrow or the back key closes the page with the slide-back animation.
 * Result codes 2 and 10 from the final page are passed back to the caller before this page closes,
 * so the whole chain unwinds.
 */
package com.meltazo.ip6.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;

public class AddThree extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{
	private float scroolYStart;
	private float scroolYEnd;
	private ImageView iv_up_three,iv_down_three;
	private View view_three;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_three);
		
		iv_up_three = findViewById(R.id.iv_up_three);
		iv_down_three = findViewById(R.id.iv_down_three);
		view_three = findViewById(R.id.view_three);
		iv_up_three.setOnClickListener(this);
		iv_down_three.setOnClickListener(this);
		view_three.setOnTouchListener(this);
	}
	// Swipe up opens the next page, swipe down closes this one
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Handling ACTION_DOWN keeps this view receiving the ACTION_UP that ends the swipe.
			scroolYStart = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		scroolYEnd = event.getRawY();
		// A move of more than 200 raw pixels decides the direction. Down at 800 and up at 550 is
		// 250 upward and opens the final page; a move of exactly 200 does nothing.
		if (scroolYStart - scroolYEnd > 200) {
				startActivityForResult(new Intent(AddThree.this,AddFinalActivity.class), 1);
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
		case R.id.iv_up_three:
			finish();
			overridePendingTransition(R.anim.slide_back_from_down, R.anim.slide_back_to_up);
			break;
		case R.id.iv_down_three:
			startActivityForResult(new Intent(AddThree.this,AddFinalActivity.class), 1);
			overridePendingTransition(R.anim.slide_in_from_down, R.anim.slide_out_to_up);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other code, such as the final page closing without a result, leaves this page open.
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
