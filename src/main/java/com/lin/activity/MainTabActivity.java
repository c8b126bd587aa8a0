/*
 * Hosts three tabs: ActivityList, ActivityType and ActivitySaveRoms. Each tab is built by
 * createTab with a custom indicator and the activity as its content. doPostExecute styles the
 * three tab indicators, starts the Umeng update check and creates the storage folders. The Back
 * key opens an exit dialog until the user has chosen to rate the app. After that Back falls
 * through to the default handling.
 */
package com.lin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.fc.R;
import com.lin.inter.BaseTabActivity;
import com.lin.inter.HeadLayout;
import com.lin.util.MarketConstants;
import com.umeng.a.a;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class MainTabActivity extends BaseTabActivity {


	@Override
	public TabHost.TabSpec createNewTab(Intent intent, String label, int index) {
		// Unused by the shown tab setup. setTabHostTab builds its tabs with the private createTab
		// instead.
		return null;
	}

	/**
	 * The same id links onKeyDown's showDialog call to onCreateDialog.
	 */
	private static int EXIT_DIALOG_ID = 110;
	@Override
	public void findView() { 
		setContentView(R.layout.ac_index_back);
		new HeadLayout().initHead(R.string.app_label, this, 0,false);
	}

	public void addAction() {
		 
	}


	public void doPostExecute( ) {
		 
		a.c(this);
		UmengUpdateAgent.update(this);
		// Children 0, 1 and 2 get the left, middle and right backgrounds. This expects exactly the
		// three indicators added in setTabHostTab to exist by now.
		tw.getChildAt(0).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_l_bg_selector));
		tw.getChildAt(1)
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selector));
		tw.getChildAt(2).setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_r_bg_selector));
		try{
		// mkdir creates only one level and returns false if the parent is missing. Any of these
		// folders nested in SDCARD relies on SDCARD being created first, as this order does.
		File folder = new File(MarketConstants.SDCARD); 
		if(!folder.exists()) {
			folder.mkdir();
		 }
		File folder2 = new File(MarketConstants.IMAGE_PATH); 
		if(!folder2.exists()) {
			folder2.mkdir();
		 }
		
		File folder3 = new File(MarketConstants.SAVE_ROMS); 
		if(!folder3.exists()) {
			folder3.mkdir();
		 }
		
		File folder4 = new File(MarketConstants.USE_ROMS); 
		if(!folder4.exists()) {
			folder4.mkdir();
		 }
		File folder5 = new File(MarketConstants.NATIVE_ROMS); 
		if(!folder5.exists()) {
			folder5.mkdir();
		 }
		}catch(Exception e){
			e.printStackTrace();
		}
		
	} 
	 
	@Override
	public void onTabChanged(String tabId) {
	}

	
	@Override
	public void setTabHostTab() {
	 
		  
		mTabHost.addTab(createTab(new Intent(this, ActivityList.class), getResources().getString(R.string.msg_native)));
		mTabHost.addTab(createTab(new Intent(this, ActivityType.class), getResources().getString(R.string.msg_web)));
		mTabHost.addTab(createTab(new Intent(this, ActivitySaveRoms.class), getResources().getString(R.string.msg_save)));

 		 
	}

	private TabHost.TabSpec createTab(final Intent intent, String name) {
		TabHost.TabSpec spec = mTabHost.newTabSpec(name);
		View tabIndicator = inflater.inflate(R.layout.tab__text_indicator, null);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
		title.setText(name);
		spec.setIndicator(tabIndicator);
		// Setting an intent as the content makes the tab run that activity.
		spec.setContent(intent);
		return spec;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == EXIT_DIALOG_ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The order of the items sets the switch cases below: 0 rates, 1 exits, 2 cancels.
		final CharSequence[] items = { getString(R.string.msg_score), getString(R.string.confirm), getString(R.string.cancel) };
		builder.setTitle("Exit");
		builder.setCancelable(true);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int index) {
					switch (index) {
					case 0: {
						// The score flag is set before the market is tried, so Back stops showing
						// this dialog even when no market app exists.
						config.setScore(true);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						try {
							intent.setData(Uri.parse("market://details?id=" + getPackageName()));
							// resolveActivity returns null when no installed app handles the
							// market: Uri. A toast is shown instead.
							if (getPackageManager().resolveActivity(intent, 0) != null) {
								startActivity(intent);
							} else {
								Toast.makeText(getContext(), getString(R.string.msg_pub_socre), 300).show();
							}
						} catch (Exception e) {
							Toast.makeText(getContext(), getString(R.string.msg_pub_socre), 300).show();
						}
						finish();
						break;
					}
					case 1:
						finish();
						try {
							// After finish, the whole process is killed, so no other activity or
							// task of the app stays alive.
							android.os.Process.killProcess(android.os.Process.myPid());
						} catch (Throwable e) {
							e.printStackTrace();
						}

						break;
					case 2:
						dialog.cancel();
						break;

					default:
						break;
					}
				}
			});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first Back press counts. Key repeats and other keys go to the default handling.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 if( config.getScore()) {
				 ret = super.onKeyDown(keyCode, event);
			 } else {
				 showDialog(EXIT_DIALOG_ID);
				 // false is returned once the dialog is shown, so the default Back handling does
				 // not close the tabs.
				 ret = false;
			 }
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onResume() {
	 
		a.b(this); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		a.a(this);
		super.onPause();
	}
	 

}
