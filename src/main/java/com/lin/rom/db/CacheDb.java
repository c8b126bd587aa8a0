/*
 * Wraps one SQLiteDatabase over the asset-backed database. Before each open it validates the file
 * and copies the asset again when validation fails.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CacheDb  {
	private Context context;
	
	AssetDbHelper helper;

	public CacheDb(Context context) {

		helper=new AssetDbHelper(context);
		this.context=context;
	}
	private CacheDb(){}
	
	SQLiteDatabase database;

	/**
	 * After the copy a fresh helper is made, so the writable handle is taken on the new file.
	 */
	public void open() {
		if(!helper.isDbValid()){
			helper.copyAssetDb();
			helper=new AssetDbHelper(context);
		}
		database=helper.getWritableDatabase();
	}

	public void close() {
			if (database != null && database.isOpen()) {
				database.close();
			}
	}
	
	/**
	 * Opens on first use only when no handle has been stored yet.
	 */
	public Cursor rawQuery(String sql,String[] params)
	{
		if(database==null)
		{
			open();
		}
		return database.rawQuery(sql,params);
	}
	
}
