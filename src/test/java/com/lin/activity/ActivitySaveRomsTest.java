/*
 * Exercises the third tab, the saved games list, against four games seeded through RomDao. The
 * grid is sorted by name, and touching a letter in the side index selects the first game under
 * that letter and shows the letter in an overlay window. A click plays the game's .nes file. A
 * long press offers deletion, which only happens on the positive button. The steps share one grid,
 * so the deletion leaves three games for the English check at the end.
 */
package com.lin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.leo.fc.EmulatorActivity;
import com.leo.fc.R;
import com.lin.Host;
import com.lin.adapter.IndexAdapter;
import com.lin.model.AppInfo;
import com.lin.rom.db.RomDao;
import com.lin.util.MarketConstants;
import com.lin.view.MyLetterListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class ActivitySaveRomsTest {
	/**
	 * Kept from setup so that the test can count the stored rows after a deletion.
	 */
	private RomDao dao;

	@Before
	public void start() throws Exception {
		// The process is reset first, then games with ids 1 to 4 and file names rom1 to rom4 are
		// stored in the order 魂斗罗, 超级玛丽, 坦克大战, 冒险岛. That order differs from the order the tab is
		// expected to show.
		Host.newProcess();
		dao = RomDao.getInstance(RuntimeEnvironment.getApplication());
		String[][] games = { { "魂斗罗", "Contra" }, { "超级玛丽", "Super Mario Bros" },
				{ "坦克大战", "Battle City" }, { "冒险岛", "Adventure Island" } };
		for (int i = 0; i < games.length; i++) {
			AppInfo game = new AppInfo();
			game.id = i + 1;
			game.name = games[i][0];
			game.ename = games[i][1];
			game.fileName = "rom" + (i + 1);
			dao.saveRom(game);
		}
	}

	/**
	 * Tab index 2 is the saved games tab. The helper waits, as the list test does, until the load
	 * view is GONE.
	 */
	private ActivitySaveRoms openTab() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		final ActivitySaveRoms saved = (ActivitySaveRoms) main.getLocalActivityManager().getCurrentActivity();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return saved.findViewById(R.id.load).getVisibility() == View.GONE;
			}
		});
		return saved;
	}

	/**
	 * Reads names from the IndexAdapter's items rather than from views, picking the English or the
	 * Chinese field.
	 */
	private static String[] names(GridView grid, boolean english) {
		IndexAdapter adapter = (IndexAdapter) grid.getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = english ? adapter.getInfo(i).ename : adapter.getInfo(i).name;
		}
		return names;
	}

	@Test
	public void sortsIndexesPlaysAndDeletesDownloadedGames() throws Exception {
		ActivitySaveRoms saved = openTab();
		GridView grid = (GridView) saved.findViewById(R.id.gridview);
		// The expected order follows the pinyin initials C, H, M, T of the four names.
		assertArrayEquals(new String[] { "超级玛丽", "魂斗罗", "冒险岛", "坦克大战" }, names(grid, false));

		MyLetterListView letters = (MyLetterListView) saved.findViewById(R.id.letterListView);
		// The touch lands in the middle of the thirteenth of 26 equal strips, counted from A. For
		// a height of 520 the y value is 520 * 12.5 / 26 = 250, inside the M strip from 240 to
		// 260. That strip selects 冒险岛 at position 2.
		float y = letters.getHeight() * ('M' - 'A' + 0.5f) / 26;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(2, grid.getSelectedItemPosition());
		TextView overlay = null;
		// The letter overlay is a window added through the WindowManager, so it is found among the
		// shadow's added views. The last TextView found is kept.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(saved.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (view instanceof TextView) {
				overlay = (TextView) view;
			}
		}
		assertEquals("M", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// Position 1 is 魂斗罗. It was stored with id 1 and file name rom1, so the emulator must
		// receive USE_ROMS/rom1.nes as a file URI.
		grid.performItemClick(null, 1, 1);
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EmulatorActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File(MarketConstants.USE_ROMS, "rom1.nes")), play.getData());

		// Long-pressing position 3 (坦克大战) opens the delete dialog. Cancelling it must leave all
		// four games.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, grid.getAdapter().getCount());
		// a long press by touch asks about the pressed game and starts none
		View first = grid.getChildAt(0);
		float px = first.getLeft() + first.getWidth() / 2f, py = first.getTop() + first.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, px, py, 0));
		// Advancing the main looper by two seconds between down and up passes the platform
		// long-press timeout, so the grid treats the touch as a long press and not as a click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(saved.getString(R.string.msg_delete) + "超级玛丽", shadowOf(dialog).getTitle().toString());
		// Confirming on the first cell removes 超级玛丽 from both the grid and the database.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "魂斗罗", "冒险岛", "坦克大战" }, names(grid, false));
		assertEquals(3, dao.countRoms());

		// Under en the same three remaining games are sorted by English name.
		RuntimeEnvironment.setQualifiers("en");
		assertArrayEquals(new String[] { "Adventure Island", "Battle City", "Contra" },
				names((GridView) openTab().findViewById(R.id.gridview), true));
	}
}
