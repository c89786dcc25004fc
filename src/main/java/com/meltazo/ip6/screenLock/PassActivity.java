/*
 * Reads the ONOFF extra once in onCreate and wires the OK button. Each press compares the typed
 * text with the saved "Password" setting: a match clears the shared Constant.LOCKED flag and
 * finishes, otherwise a toast is shown and the field is emptied.
 */
package com.meltazo.ip6.screenLock;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.meltazo.ip6.BaseActivity;
import com.meltazo.ip6.R;
import com.meltazo.ip6.utils.Constant;

/**
 * The password screen. The password saved under "Password" closes it; opened with ONOFF "2", it
 * saves "PassONOFF" back as "1".
 */
public class PassActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_password;
	private String onoff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass);
		onoff = getIntent().getStringExtra("ONOFF");
		et_password = findViewById(R.id.et_password);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = et_password.getText().toString();
		// Requiring a non-empty entry means an empty field is rejected even if no password was
		// ever saved.
		if (password.length() > 0 && password.equals(CGF.getSaveData("Password"))) {
			if ("2".equals(onoff)) {
				CGF.setSaveData("PassONOFF", "1");
			}
			Constant.LOCKED = false;
			finish();
		} else {
			Toast.makeText(this, R.string.pass_wrong, Toast.LENGTH_SHORT).show();
			et_password.setText("");
		}
	}

	// Back does not pass the lock: the app goes to the background instead
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
