/*
 * Stores records of downloaded games in the roms table of roms.db through RomDb. Each public
 * method takes the instance lock, opens the database, runs its statement and closes it again, so
 * callers on different threads take turns on one instance. getInstance returns a shared instance
 * together with its static RomDb.
 */
package com.lin.rom.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lin.model.AppInfo;
import com.lin.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * RomDao
 * 
 */
public final class RomDao {
	Object lock = new Object();

	private static RomDb romDb;
	private static RomDao instance;

	private RomDao() {
	}

	public static RomDao getInstance(Context context) {

		// Both static fields are replaced together when either is null, so the context from that
		// call backs all later calls.
		if (instance == null || romDb == null) {
			instance = new RomDao();
			romDb=new RomDb(context);
		}
		return instance;
	}

	// 当新增/更新Task的时候，更新本地数据库

	/**
	 * 保存已下载的游戏信息
	 * 
	 * @param task
	 */
	public void saveRom(AppInfo task) {
		synchronized (lock) {
			romDb.open();

			// 准备插入的值
			ContentValues values = new ContentValues();
			values.put("addtime",AppUtils.formatDate(new Date()));
			values.put("cname", task.name);
			values.put("ename", task.ename);
			values.put("icon", task.icon);
			values.put("url", task.url);
			values.put("size", task.size);
			values.put("cname", task.name);
			values.put("romId", task.id);
			values.put("purl", task.purl);
			values.put("fileName", task.fileName);

			// Works as an upsert keyed on romId: an existing row is updated in place, otherwise a
			// new row is inserted. Either way addtime is set to now.
			Cursor curTask = romDb.rawQuery(
					"select * from roms where romId=?",
					new String[] { task.id + "" });
			if (curTask.getCount() > 0) {
				romDb.database.update("roms", values, "romId=?",
						new String[] { task.id + "" });
			} else {

				romDb.database.insert("roms", null, values);
			}
			curTask.close();
			romDb.close();
		}
	}

	/**
	 * Deletes every row with the app's romId. If no row matches, nothing is deleted and no error
	 * is raised.
	 */
	public void deleteRom(AppInfo app) {

		synchronized (lock) {
			romDb.open();

			// 删除记录时，传入查询参数
			romDb.database.delete("roms", "romId=?",
					new String[] { app.id + "" });

			romDb.close();
		}
	}

	/**
	 * 查询已下载的游戏信息
	 * 
	 * @return
	 */
	public ArrayList<AppInfo> queryAllRoms() {
		synchronized (lock) {
			romDb.open();

			// Returns the newest rows first. Ordering compares addtime as text, so it follows the
			// string format that AppUtils.formatDate produces.
			Cursor curTask = romDb.rawQuery(
					"select  * from roms order by addtime desc ", null);

			ArrayList<AppInfo> tasks = new ArrayList<AppInfo>();
			// 执行查询语句
			while (curTask.moveToNext()) {
				AppInfo app = new AppInfo();

				// 获取ID
				app.id = curTask.getInt(curTask.getColumnIndex("romId"));
				// 属性
				app.name = curTask.getString(curTask.getColumnIndex("cname"));
				app.ename = curTask.getString(curTask.getColumnIndex("ename"));
				app.icon = curTask.getString(curTask.getColumnIndex("icon"));
				app.url = curTask.getString(curTask.getColumnIndex("url"));
				app.size = curTask.getString(curTask.getColumnIndex("size"));
				app.purl = curTask.getString(curTask.getColumnIndex("purl"));
				app.addtime = curTask.getString(curTask.getColumnIndex("addtime"));
				app.fileName = curTask.getString(curTask.getColumnIndex("fileName"));

				tasks.add(app);
			}
			curTask.close();

			romDb.close();
			return tasks;
		}
	}

	/**
	 * 统计游戏数量
	 * 
	 * @return
	 */
	public int countRoms() {
		synchronized (lock) {
			romDb.open();

			Cursor curAll = romDb.rawQuery("select  count(*) from roms  ",
					null);
			// 总共条数
			int totalCou = 0;
			// count(*) always yields exactly one row, so totalCou ends as the row count, which is
			// 0 for an empty table.
			while (curAll.moveToNext()) {
				// 获取符合条件的总记录数
				totalCou = curAll.getInt(0);
			}
			curAll.close();
			romDb.close();
			return totalCou;
		}
	}
}
