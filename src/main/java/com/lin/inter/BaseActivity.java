/*
 * Base activity that runs the four setup hooks in a fixed order on creation, then in init loads
 * the shared config and puts a banner into the layout's ad container when one exists.
 */
package com.lin.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.leo.fc.R;
import com.lin.ads.AdBanner;
import com.lin.util.Config;

public abstract class BaseActivity extends Activity implements ActivityInter {
	protected Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		addAction();
		init();
		doPostExecute();
	}

	@Override
	public void init() {
		// config is assigned only here, so a subclass that overrides init must call super.init()
		// before it uses config.
		config = Config.getInstance(getApplication());
		if (findViewById(R.id.adcontainer) != null) {
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
			AdBanner adBanner = new AdBanner();
			adContainer.addView(adBanner.createView(this));
		}
	}

	public Context getContext() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
