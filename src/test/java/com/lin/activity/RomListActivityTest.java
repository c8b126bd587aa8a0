/*
 * Exercises the web tab and RomListActivity. A grid of twelve categories starts the list with a
 * type extra. The list loads fifteen rows per page and shows a footer while loading more. A search
 * swaps in a new adapter, and a failed first page shows a reload view. The static helpers are
 * shared with DownloadTest, which opens the same lists before pressing download.
 */
package com.lin.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.Host;
import com.lin.adapter.DownloadAdapter;
import com.lin.model.AppInfo;
import com.lin.rom.db.CyqDbHelper;
import com.lin.rom.db.RomManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RomListActivityTest {
	@Before
	public void start() throws Exception {
		Host.newProcess();
	}

	/**
	 * Opens tab 1, checks its twelve categories, clicks one and returns the intent that the click
	 * asked to start, without launching it. Below, position 0 carries no type, position 1 carries
	 * ACT and position 11 carries the string 1.
	 */
	public static Intent openCategory(int position) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.getTabHost().setCurrentTab(1);
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Builds RomListActivity from the intent and waits until the load view is GONE and no footer
	 * is attached. The tests treat an attached footer as a page still loading.
	 */
	public static ListView showList(Intent intent) throws Exception {
		final RomListActivity activity = Robolectric.buildActivity(RomListActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.load).getVisibility() == View.GONE && list.getFooterViewsCount() == 0;
			}
		});
		return list;
	}

	/**
	 * Once a header or footer is added, ListView wraps its adapter in a HeaderViewListAdapter, so
	 * the DownloadAdapter is unwrapped before use.
	 */
	public static DownloadAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return (DownloadAdapter) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	static String[] names(ListView list) {
		String[] names = new String[adapter(list).getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((AppInfo) adapter(list).getItem(i)).name;
		}
		return names;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Remembers the current adapter, types the word and presses search, then waits until a
	 * different adapter instance is set and the footer is gone. A search that kept the same
	 * adapter would make the wait time out after twenty seconds.
	 */
	static void search(final ListView list, String word) throws Exception {
		RomListActivity activity = (RomListActivity) list.getContext();
		final DownloadAdapter before = adapter(list);
		((EditText) activity.findViewById(R.id.txtSearch)).setText(word);
		activity.findViewById(R.id.btn_search).performClick();
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list) != before && list.getFooterViewsCount() == 0;
			}
		});
	}

	@Test
	public void browsesACategoryPageByPageAndSearchesIt() throws Exception {
		Intent action = openCategory(1);
		assertEquals("ACT", action.getStringExtra("type"));
		final ListView list = showList(action);
		// The first page holds fifteen rows. Row 0 shows the name, English name, type name and the
		// size 32KB.
		assertEquals(15, adapter(list).getCount());
		View row = adapter(list).getView(0, null, list);
		assertArrayEquals(new String[] { "超级玛丽", "Super Mario Bros", "ACT", "32KB" }, new String[] {
				text(row, R.id.name), text(row, R.id.ename), text(row, R.id.tname), text(row, R.id.size) });

		// Selecting the last row of the first page asks for the next one. The total becomes
		// seventeen, a short second page of two rows.
		list.setSelection(14);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list).getCount() == 17 && list.getFooterViewsCount() == 0;
			}
		});
		assertEquals("火之鸟", names(list)[16]);
		// the last page was short: scrolling on to the end loads no more
		list.setSelection(16);
		// onScroll is called by hand, so the adapter sees the end of the list again without a real
		// scroll event.
		adapter(list).onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
		assertEquals(0, list.getFooterViewsCount());

		search(list, "魂斗罗");
		assertArrayEquals(new String[] { "魂斗罗", "超级魂斗罗" }, names(list));
		search(list, "mega");
		assertArrayEquals(new String[] { "洛克人", "洛克人2" }, names(list));
		// A blank word brings back the first page of the category: fifteen rows, the last still of
		// type ACT.
		search(list, " ");
		assertEquals(15, adapter(list).getCount());
		assertEquals("ACT", ((AppInfo) adapter(list).getItem(14)).typeName);

		RomListActivity activity = (RomListActivity) list.getContext();
		EditText box = (EditText) activity.findViewById(R.id.txtSearch);
		box.setText("mario");
		// btn_clern empties the search box at once, with no wait.
		activity.findViewById(R.id.btn_clern).performClick();
		assertEquals("", box.getText().toString());

		Intent chinese = openCategory(11);
		// Category 11 passes the type as the string 1. Every row returned must carry type 1, with
		// its icon and rom addresses under the site's icons and roms folders.
		assertEquals("1", chinese.getStringExtra("type"));
		ListView chineseList = showList(chinese);
		assertArrayEquals(new String[] { "绿色兵团", "火之鸟", "1942", "吞食天地" }, names(chineseList));
		for (int i = 0; i < 4; i++) {
			AppInfo info = (AppInfo) adapter(chineseList).getItem(i);
			assertEquals(1, info.type);
			assertTrue(info.icon.startsWith("http://roms.example/icons/"));
			assertTrue(info.url.startsWith("http://roms.example/roms/"));
		}
	}

	@Test
	public void aFailedFirstPageOffersReload() throws Exception {
		Intent all = openCategory(0);
		assertNull(all.getStringExtra("type"));
		// The local database is filled by calling queryNewRoms directly. Its roms table is then
		// renamed, and the test expects this to make the first page fail, leaving the reload view
		// visible and the adapter empty.
		RomManager.getInstance(RuntimeEnvironment.getApplication()).queryNewRoms(null);
		String db = RuntimeEnvironment.getApplication().getDatabasePath(CyqDbHelper.DB_NAME).getPath();
		SQLiteDatabase cached = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READWRITE);
		cached.execSQL("alter table roms rename to gone");
		ListView list = showList(all);
		RomListActivity activity = (RomListActivity) list.getContext();
		View reload = activity.findViewById(R.id.reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(0, adapter(list).getCount());

		// The table is renamed back and the handle closed before reload is pressed. The reload
		// view hides at once, and the fifteen rows arrive later on the background load.
		cached.execSQL("alter table gone rename to roms");
		cached.close();
		reload.findViewById(R.id.btn_reload).performClick();
		assertEquals(View.GONE, reload.getVisibility());
		final ListView reloaded = list;
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adapter(reloaded).getCount() == 15;
			}
		});
	}
}
