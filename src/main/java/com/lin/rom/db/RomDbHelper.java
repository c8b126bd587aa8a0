/*
 * Creates roms.db at version 1 with two tables: cache, holding about, key and value text columns,
 * and roms, holding downloaded game records.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RomDbHelper extends SQLiteOpenHelper{

	public RomDbHelper(Context context) {

		super(context, "roms.db", null, DB_VERSION);
	}

	private static int DB_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so both tables appear on
		// first open.
		db.execSQL("create table cache( _id integer primary key autoincrement,about text,key text,value text )");
		db.execSQL("create table if not exists roms ( _id integer primary key autoincrement,romId integer,cname text,ename text, tame text, icon text,url text,size text,purl text,addtime text,fileName text)");
		System.out.println("create database");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An upgrade changes no schema; it only prints a message.
		System.out.println("update database");
	}
}
