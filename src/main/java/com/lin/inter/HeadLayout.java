/*
 * Sets up an activity's title bar: it writes the title text and, when asked, shows a back button
 * that finishes the activity.
 */
package com.lin.inter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.leo.fc.R;

public class HeadLayout implements View.OnClickListener {
	private Activity activity;

	/**
	 * initHead must run before changeText, because it stores the activity in which those calls
	 * look up the title.
	 */
	public void initHead(String title, Activity act, int logoId, boolean isBack) {
		activity = act;
		TextView head = (TextView) activity.findViewById(R.id.title);
		head.setText(title);
		initBtn(logoId, isBack);
	}

	/**
	 * Same as the String version, except that title is a string resource ID.
	 */
	public void initHead(int title, Activity act, int logoId, boolean isBack) {
		activity = act;
		TextView head = (TextView) activity.findViewById(R.id.title);
		head.setText(title);
		initBtn(logoId, isBack);
	}

	public void initBtn(int logoId, boolean isBack) {
		// Without isBack, the button keeps its layout visibility and gets no click listener.
		if (isBack) {
			activity.findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.leftBtn).setOnClickListener(this);
		}
	}

	public void changeText(String title) {
		TextView head = (TextView) activity.findViewById(R.id.title);
		head.setText(title);
	}

	public void changeText(int title) {
		TextView head = (TextView) activity.findViewById(R.id.title);
		head.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			activity.finish();
			break;
		}
	}
}
