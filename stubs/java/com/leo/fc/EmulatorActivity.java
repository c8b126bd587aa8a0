package com.leo.fc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the NES emulator, which is not rebuilt here: it shows the path
 * of the game file that its Intent names.
 */
public class EmulatorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getData() == null ? "" : getIntent().getData().getPath());
		setContentView(text);
	}
}
