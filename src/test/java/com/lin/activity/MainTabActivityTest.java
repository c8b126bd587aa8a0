/*
 * Checks the main tab host and its back key. Setup must give three tabs labelled native, web and
 * saved, and must create every app folder under external storage. Back then opens a three-item
 * dialog, and once its first item has been chosen, a later activity no longer asks.
 */
package com.lin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.Host;
import com.lin.util.MarketConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
	@Before
	public void start() throws Exception {
		Host.newProcess();
	}

	/**
	 * A key-down back event reused for both activities in the test.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void showsTabsMakesFoldersAndAsksOnBackUntilRated() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		int[] labels = { R.string.msg_native, R.string.msg_web, R.string.msg_save };
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(main.getString(labels[i]),
					((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText().toString());
		}
		for (String dir : new String[] { MarketConstants.SDCARD, MarketConstants.IMAGE_PATH,
				MarketConstants.SAVE_ROMS, MarketConstants.USE_ROMS, MarketConstants.NATIVE_ROMS }) {
			assertTrue(dir, new File(dir).isDirectory());
		}

		// The first back press returns false and shows a dialog whose items are the rate entry,
		// confirm and cancel, in that order.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView items = dialog.getListView();
		int[] choices = { R.string.msg_score, R.string.confirm, R.string.cancel };
		assertEquals(3, items.getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(main.getString(choices[i]), items.getItemAtPosition(i).toString());
		}
		// Choosing item 0, the rate entry, finishes the activity.
		items.performItemClick(null, 0, 0);
		assertTrue(main.isFinishing());

		// A new activity in the same test remembers that choice: back returns true and opens no
		// dialog, so the latest dialog is still the earlier one.
		MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}
}
