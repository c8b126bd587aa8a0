/*
 * Ensures the bundled cache database file exists and can be queried. It copies the file from the
 * app's assets when the file is missing or its nroms table cannot be read. No schema is created or
 * upgraded here; the copied file is used as is.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;

public final class AssetDbHelper  extends SQLiteOpenHelper {
	private Context context;

	public final static String DB_NAME =CyqDbHelper.DB_NAME;
	private static int DB_VERSION = 5;

	public AssetDbHelper(Context context) {

		super(context, DB_NAME, null, DB_VERSION);

		this.context=context;
		File f = context
				.getDatabasePath(CyqDbHelper.DB_NAME);

		// The existence check runs first, so isDbValid is only tried on a file that is already
		// there.
		if (!f.exists() || !isDbValid()) {
			copyAssetDb();
		}
	}

	public void copyAssetDb() {
		CyqDbHelper helper = new CyqDbHelper(context, DB_VERSION);

		try {
			helper.copyFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
		helper.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Do nothing
	}

	/**
	 * 数据库是否还命中
	 * @return
	 */
	public boolean isDbValid() {
		// Opens the database, queries nroms and closes it. Any exception marks the file as
		// invalid.
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			db.query("nroms", null, null, null, null, null, null).close();
		} catch (Exception e) {
			// nroms字段出错
			e.printStackTrace();
			return false;
		} finally {
			db.close();
		}
		return true;
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
