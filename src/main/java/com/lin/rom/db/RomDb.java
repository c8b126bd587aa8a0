/*
 * Holds one SQLiteDatabase from RomDbHelper for roms.db. Callers open it, run statements through
 * rawQuery or the database field, and then close it.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class RomDb  {

	public RomDb(Context context) {

		helper=new RomDbHelper(context);
	}
	private RomDb(){}
	
	SQLiteDatabase database;
	RomDbHelper helper;

	public void open() {
		database=helper.getWritableDatabase();

	}

	public void close() {
			if (database != null && database.isOpen()) {
				database.close();
			}
	}
	
	/**
	 * Opens on demand only when no handle has ever been stored.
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
