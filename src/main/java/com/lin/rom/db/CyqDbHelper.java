/*
 * Finds the app's databases directory and copies the bundled db/cyqdata.db asset into it in
 * 1024-byte chunks. onCreate and onUpgrade do nothing.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 访问assets连接
 *
 */
public final class CyqDbHelper extends SQLiteOpenHelper {
	private final Context context;
	public static String DB_NAME = "cyqdata.db";
	public static String dbDir;
	private SQLiteDatabase database;

	public CyqDbHelper(Context context, int dbversion) {

		super(context, DB_NAME, null, dbversion);
		this.context = context;

		String dbPath = context.getDatabasePath("aa").getAbsolutePath();
		// Cuts the two-character "aa" off a sample database path to get the directory with its
		// trailing separator; for example, .../databases/aa gives .../databases/. dbDir is static,
		// so all instances share the latest value.
		dbDir = dbPath.substring(0, dbPath.length() - 2);
	}

	@Override
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		super.close();
	}

	public void copyFromAssets() throws IOException {
		try {
			String path = "db/" + DB_NAME;
			// 目标文件夹
			File targetFolder = new File(dbDir);
			// mkdir creates only the last directory level, so the parent must already exist.
			if (!targetFolder.exists()) {
				targetFolder.mkdir();
			}

			InputStream is = context.getAssets().open(path);

			// 要输出的文件路径
			String outFileName = dbDir + DB_NAME;

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(outFileName);

				byte buffer[] = new byte[1024];

				int len = 0;

				// read returns -1 at end of stream, which ends the loop.
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}

				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Do nothing
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
