/*
 * Checks the first tab of the main activity. The grid of bundled games must show in a fixed order
 * for Chinese and another for English, and tapping a game must copy its zip out of the assets and
 * hand that file to the emulator. openFirstTab and names are also used by StartApp.
 */
package com.lin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.leo.fc.EmulatorActivity;
import com.leo.fc.R;
import com.lin.Host;
import com.lin.util.MarketUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ActivityListTest {
	@Before
	public void start() throws Exception {
		Host.newProcess();
	}


	/**
	 * Builds a fresh MainTabActivity through setup, takes the activity shown in its current tab,
	 * and idles the main looper until the load view is GONE, which is the state this test treats
	 * as loaded.
	 */
	public static GridView openFirstTab() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final Activity list = main.getLocalActivityManager().getCurrentActivity();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.findViewById(R.id.load).getVisibility() == View.GONE;
			}
		});
		return (GridView) list.findViewById(R.id.gridview);
	}

	/**
	 * Each cell is built through the adapter rather than read from the grid's children, so every
	 * entry is read, including cells that are not on screen.
	 */
	public static String[] names(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) adapter.getView(i, null, grid).findViewById(R.id.name)).getText().toString();
		}
		return names;
	}

	@Test
	public void listsBundledGamesAndHandsTheTappedOneToTheEmulator() throws Exception {
		GridView grid = openFirstTab();
		assertArrayEquals(new String[] { "坦克大戰", "雙截龍", "魂鬥羅", "冒險島", "超級瑪麗" }, names(grid));

		// Position 4 is the fifth name, 超級瑪麗. Its copy is expected under 超级玛丽.zip in the app's
		// file folder, byte for byte equal to the asset.
		grid.performItemClick(null, 4, 4);
		File zip = new File(MarketUtils.getFilePath(grid.getContext()), "超级玛丽.zip");
		InputStream asset = grid.getContext().getAssets().open("data/games/超级玛丽.zip");
		byte[] expected = new byte[asset.available()];
		asset.read(expected);
		assertArrayEquals(expected, Files.readAllBytes(zip.toPath()));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EmulatorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Uri.fromFile(zip), started.getData());

		// After switching the qualifiers to en, opening the tab again gives English names in a
		// different order, with Super Mario Bros first.
		RuntimeEnvironment.setQualifiers("en");
		assertArrayEquals(new String[] { "Super Mario Bros", "Battle City", "Double Dragon", "Contra", "Adventure Island" },
				names(openFirstTab()));
	}
}
