/*
 * Wires both buttons to one click handler, which sets the result code picked by the button and
 * finishes, so the page that opened this one gets that code in its result callback.
 */
package com.meltazo.ip6.activity;

import android.os.Bundle;
import android.view.View;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;

/**
 * Last page of the add flow, opened by AddThree with request code 1. Done ends the flow with result
 * 10, Close with result 2.
 */
public class AddFinalActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_final);
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			setResult(10);
			finish();
			break;
		case R.id.btn_close:
			setResult(2);
			finish();
			break;
		// Only the two buttons register this listener; any other view reaching it changes nothing.
		default:
			break;
		}
	}
}
