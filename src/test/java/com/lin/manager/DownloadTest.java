/*
 * Runs downloads end to end against RomSite, reached through the JVM HTTP proxy settings. Pressing
 * a row's download button asks to start DownloadService with a path extra, and the test then runs
 * that service by hand until its task list is empty. It checks the unpacked .nes file and the
 * RomDao record. The receiver test drives the progress notification directly, and the last test
 * checks that a non-RAR path and a missing archive record nothing.
 */
package com.lin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.Host;
import com.lin.activity.RomListActivityTest;
import com.lin.adapter.DownloadAdapter;
import com.lin.model.AppInfo;
import com.lin.rom.db.RomDao;
import com.lin.util.MarketConstants;
import com.lin.util.Md5Token;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import site.RomSite;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer site;

	@Before
	public void start() throws Exception {
		Host.newProcess();
		site = RomSite.start(new File("stubs/site"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		site.stop(0);
	}

	/**
	 * Clicks the download button of every row with that name, then waits until the app has asked
	 * to start a service and returns that intent. Robolectric only records the request, so the
	 * service does not run yet.
	 */
	private Intent pressDownload(ListView list, String name) throws Exception {
		DownloadAdapter adapter = RomListActivityTest.adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((AppInfo) adapter.getItem(i)).name.equals(name)) {
				adapter.getView(i, null, list).findViewById(R.id.download).performClick();
			}
		}
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
		return shadowOf(app).getNextStartedService();
	}

	/**
	 * Creates the service and delivers one start command with start id 1, then waits until the
	 * static downloadTasks collection is empty, which the test takes as the end of the download.
	 */
	private void runService(Intent intent) throws Exception {
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		Host.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return DownloadService.downloadTasks.isEmpty();
			}
		});
	}

	/**
	 * Linear search of all stored roms by Chinese name. Returns null when none matches.
	 */
	private AppInfo downloaded(String name) {
		for (AppInfo rom : RomDao.getInstance(app).queryAllRoms()) {
			if (rom.name.equals(name)) {
				return rom;
			}
		}
		return null;
	}

	/**
	 * The saved file must begin with the iNES magic bytes NES and 0x1A, and its bytes must appear
	 * as they are inside the archive. ISO-8859-1 maps each byte to one char, so contains compares
	 * raw bytes.
	 */
	private void assertRomFromArchive(String name, String archive) throws Exception {
		AppInfo rom = downloaded(name);
		byte[] nes = Files.readAllBytes(new File(MarketConstants.USE_ROMS, rom.fileName + ".nes").toPath());
		String rar = new String(Files.readAllBytes(new File("stubs/site/roms", archive).toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(new String(nes, StandardCharsets.ISO_8859_1).startsWith("NES\u001a"));
		assertTrue(rar.contains(new String(nes, StandardCharsets.ISO_8859_1)));
	}

	@Test
	public void downloadsUnpacksAndRecordsBothKindsOfRows() throws Exception {
		ListView list = RomListActivityTest.showList(RomListActivityTest.openCategory(0));
		Intent detailRow = pressDownload(list, "超级玛丽");
		// The path extra is checked before the service runs: a .rar address with each space
		// written as %20.
		assertEquals("http://roms.example/roms/Super%20Mario%20Bros.rar", detailRow.getStringExtra("path"));
		runService(detailRow);
		assertRomFromArchive("超级玛丽", "Super Mario Bros.rar");

		list = RomListActivityTest.showList(RomListActivityTest.openCategory(11));
		Intent archiveRow = pressDownload(list, "绿色兵团");
		assertEquals("http://roms.example/roms/Rush%20n%20Attack.rar", archiveRow.getStringExtra("path"));
		runService(archiveRow);
		assertRomFromArchive("绿色兵团", "Rush n Attack.rar");
		// Two downloads give two records, and no notification is left posted afterwards.
		assertEquals(2, RomDao.getInstance(app).countRoms());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void showsProgressInANotificationUntilDone() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent progress = new Intent(app, DownloadReceiver.class);
		// Progress 42 for id 7 posts notification 7. Inflating its custom view shows the name and
		// 42%. The same intent with 101 removes the notification.
		progress.putExtra("progress", 42);
		progress.putExtra("id", 7);
		progress.putExtra("name", "魂斗罗");
		new DownloadReceiver().onReceive(app, progress);
		Notification notification = shadowOf(manager).getNotification(7);
		View shown = notification.contentView.apply(app, null);
		assertEquals("魂斗罗", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("42%", ((TextView) shown.findViewById(R.id.tv_progress)).getText().toString());

		progress.putExtra("progress", 101);
		new DownloadReceiver().onReceive(app, progress);
		assertNull(shadowOf(manager).getNotification(7));
	}

	/**
	 * Builds a start intent with the extras the service is given from a row: name, path, id, and
	 * the AppInfo under roms. Each name is 坏 followed by the id.
	 */
	private Intent serviceIntent(int id, String path) {
		AppInfo rom = new AppInfo();
		rom.id = id;
		rom.name = "坏" + id;
		Intent intent = new Intent(app, DownloadService.class);
		intent.putExtra("name", rom.name);
		intent.putExtra("path", path);
		intent.putExtra("id", id);
		intent.putExtra("roms", rom);
		return intent;
	}

	/**
	 * Collects the progress value of every broadcast sent with this id, in send order. A broadcast
	 * without a progress extra counts as 0.
	 */
	private ArrayList<Integer> progressSent(int id) {
		ArrayList<Integer> sent = new ArrayList<Integer>();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			if (broadcast.getIntExtra("id", 0) == id) {
				sent.add(broadcast.getIntExtra("progress", 0));
			}
		}
		return sent;
	}

	@Test
	public void recordsNothingWhenTheArchiveIsNotRarOrMissing() throws Exception {
		new File(MarketConstants.SAVE_ROMS).mkdirs();
		new File(MarketConstants.USE_ROMS).mkdirs();
		// Counts the files already in the rom folder, so the final check only catches files added
		// by this test.
		int used = new File(MarketConstants.USE_ROMS).list().length;

		// A page that is not an archive: the test only expects progress 101 to be broadcast for id
		// 90.
		runService(serviceIntent(90, "http://roms.example/detail/1.html"));
		assertTrue(progressSent(90).contains(101));
		// A missing archive must broadcast -2 and never 101.
		runService(serviceIntent(91, "http://roms.example/roms/missing.rar"));
		assertTrue(progressSent(91).contains(-2));
		assertFalse(progressSent(91).contains(101));

		assertEquals(0, RomDao.getInstance(app).countRoms());
		assertEquals(used, new File(MarketConstants.USE_ROMS).list().length);
		// No file named by the short token of 坏91 followed by 1111 may remain in the download
		// folder.
		assertFalse(Arrays.asList(new File(MarketConstants.SAVE_ROMS).list()).contains(
				Md5Token.getInstance().getShortToken("坏91" + "1111")));
	}
}
