/*
 * Tab-host counterpart of the base activity. On creation it runs the setup hooks and applies a
 * one-time data migration. It then prepares the tab host for activity-backed tabs, lets the
 * subclass add its tabs, and registers itself for tab changes.
 */
package com.lin.inter;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.leo.fc.R;
import com.lin.ads.AdBanner;
import com.lin.rom.db.CyqDbHelper;
import com.lin.util.Config;

import java.io.File;

public abstract class BaseTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener, ActivityInter {
	protected TabHost mTabHost;
	protected TabWidget tw;
	protected LayoutInflater inflater;
	protected Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		addAction();
		init();
		doPostExecute();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void init() {
		config = Config.getInstance(getApplicationContext());
		// Runs only while the stored update level is below 4: it resets dpadDeadZone, deletes the
		// database file and records level 4, so later launches skip this block.
		if (config.isUpdate() < 4) {
			config.setParam("dpadDeadZone", 2);
			File database = getDatabasePath(CyqDbHelper.DB_NAME);
			if (database.exists()) {
				database.delete();
			}
			config.putUpdate(4);
		}
		mTabHost = getTabHost();
		// Setup with the local activity manager has to come before setTabHostTab, because tabs
		// whose content is an Intent need it.
		mTabHost.setup(getLocalActivityManager());
		tw = mTabHost.getTabWidget();
		inflater = LayoutInflater.from(this);
		setTabHostTab();
		// The listener is registered after the tabs exist, so adding them in setTabHostTab does
		// not reach onTabChanged.
		mTabHost.setOnTabChangedListener(this);
		if (findViewById(R.id.adcontainer) != null) {
			RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
			AdBanner adBanner = new AdBanner();
			adContainer.addView(adBanner.createView(this));
		}
	}

	public abstract void setTabHostTab();

	public abstract TabHost.TabSpec createNewTab(Intent intent, String label, int index);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
