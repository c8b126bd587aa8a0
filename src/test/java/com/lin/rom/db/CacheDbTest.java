/*
 * Checks that CacheDb restores its database file under CyqDbHelper.DB_NAME. Both when the file is
 * absent and when it exists without an nroms table, reading through CacheDb must find five games.
 * The second test also shows that open on an instance created earlier repeats the check after the
 * file was replaced.
 */
package com.lin.rom.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CacheDbTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final File file = context.getDatabasePath(CyqDbHelper.DB_NAME);

	/**
	 * Counts nroms rows, then closes the CacheDb, so every call uses up the instance it was given.
	 */
	private int countGames(CacheDb db) {
		Cursor cursor = db.rawQuery("select count(*) from nroms", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	private void replaceWithoutGames() {
		file.delete();
		SQLiteDatabase broken = SQLiteDatabase.openOrCreateDatabase(file, null);
		broken.execSQL("create table other(_id integer)");
		broken.close();
	}

	@Test
	public void copiesTheDatabaseFromAssetsWhenMissing() {
		assertFalse(file.exists());
		assertEquals(5, countGames(new CacheDb(context)));
	}

	@Test
	public void copiesTheDatabaseAgainWhenItHasNoGamesTable() {
		// The database folder is created before the broken file is written, since it may not exist
		// yet in a fresh test.
		file.getParentFile().mkdirs();
		replaceWithoutGames();
		assertEquals(5, countGames(new CacheDb(context)));

		CacheDb opened = new CacheDb(context);
		replaceWithoutGames();
		// The file is replaced after this instance was built, so only the check inside open can
		// bring the five games back.
		opened.open();
		assertEquals(5, countGames(opened));
	}
}
