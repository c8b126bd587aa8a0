package com.lin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lin.rom.db.RomDao;
import com.lin.rom.db.RomManager;
import com.lin.util.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Plays the host's main loop: background work runs on real threads, its results on the main looper. */
public final class Host {
	/** Each test is a new start of the app, as a new process would be: the singletons forget the last test's application. */
	public static void newProcess() throws Exception {
		// Resetting these makes the next getInstance build fresh objects on the current test's
		// application.
		Config.config = null;
		for (Class<?> singleton : new Class<?>[] { RomDao.class, RomManager.class }) {
			// Relies on each singleton keeping its instance in a static field named exactly
			// "instance".
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Runs the main looper again and again, checking done about every 20 ms, until done is true or
	 * 20 s pass. done runs on the test thread after each idle.
	 */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
