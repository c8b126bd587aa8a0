/*
 * Reads app records from the asset-backed cache database through a static CacheDb. queryRomPage
 * builds a filtered, paged query on roms and maps the rows to AppInfo. queryNewRoms lists nroms
 * newest first, and updateAddTime stamps an nroms row with the current time. Every method holds
 * the instance lock and opens and closes the database around its work.
 */
package com.lin.rom.db;

import android.content.Context;
import android.database.Cursor;

import com.lin.model.AppInfo;
import com.lin.util.AppUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * RomManager
 * 
 */
public final class RomManager {
	Object lock = new Object();

	private static CacheDb cacheDb;
	private static RomManager instance;

	private RomManager(Context context) {
		cacheDb=new CacheDb(context);
	}

	public static RomManager getInstance(Context context) {

		// A new instance, with a new CacheDb, is made only when either is missing. The context
		// from that call is kept.
		if (instance == null||cacheDb==null) {
			instance = new RomManager(context);
		}
		return instance;
	}


	/**
	 * 查询分页数据
	 * 
	 * @return
	 */
	public ArrayList<AppInfo> queryRomPage(int pageNo,int pageSize,String cate,String keyword,String type) {
		synchronized (lock) {

				StringBuffer sql = new StringBuffer();
				ArrayList<String> args = new ArrayList<String>();
				sql.append(" select  * from roms where 1=1  ");
				
				// Filters are joined with "and". A non-null cate filters on the info column and
				// takes precedence over type, which adds type=1 only when it equals "1". A keyword
				// matches as a substring of name or ename.
				if(cate!=null)
				{
					sql.append(" and info =?");
					args.add(cate);
				}else if(type!=null&&type.equals("1")){
					sql.append(" and type="+type);
				}
				if(keyword!=null)
				{
					sql.append(" and (name like ? or ename like ? ) ");
					args.add("%"+keyword+"%");
					args.add("%"+keyword+"%");
				}
				// The offset is (pageNo-1)*pageSize, with pageNo counted from 1; for example,
				// pageNo 3 with pageSize 15 gives "limit 30,15".
				sql.append(" limit ");
				sql.append(((pageNo-1)*pageSize));
				sql.append(",");
				sql.append(pageSize);

				cacheDb.open();
				
				Cursor curTask=null;
				// Bind arguments are passed only when a placeholder was added, since their count
				// must match the ? marks.
				if(!args.isEmpty()){
					curTask =cacheDb.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
				}else{
					curTask =cacheDb.rawQuery(sql.toString(),null);
				}

				ArrayList<AppInfo> tasks=new ArrayList<AppInfo>();
				// 执行查询语句
				while (curTask.moveToNext()) {
					AppInfo app=new AppInfo();
					
					// 获取ID
					app.id= curTask.getInt(curTask
							.getColumnIndex("_id"));
					app.name=curTask.getString(curTask.getColumnIndex("name"));
					app.ename=curTask.getString(curTask.getColumnIndex("ename"));
					app.icon=curTask.getString(curTask.getColumnIndex("icon"));
					app.url=curTask.getString(curTask.getColumnIndex("url"));
					app.size=curTask.getString(curTask.getColumnIndex("size"));
					app.type=curTask.getInt(curTask.getColumnIndex("type"));
					app.addtime=curTask.getString(curTask.getColumnIndex("addtime"));
					app.typeName=curTask.getString(curTask.getColumnIndex("info"));

					// Rows of type 1 get a fixed base address put in front of their icon and url.
					if(app.type==1){
					app.icon="http://roms.example/"+app.icon;
					app.url="http://roms.example/"+app.url;
					}
					tasks.add(app);
				}
				curTask.close();

				cacheDb.close();
				return tasks;
		}
	}
	
	/**
	 * 更新时间
	 * @param appInfo
	 */
	public void updateAddTime(AppInfo appInfo)
	{

		synchronized (lock) {

				cacheDb.open();
				// 准备更新的值
			
				Object[] objs=new Object[]{AppUtils.formatDate(new Date()),appInfo.id+""};
				
				if(cacheDb.database==null){
					cacheDb.open();
				}
				cacheDb.database.execSQL("update nroms set addtime=? where _id=?", objs);
				cacheDb.close();
			}

	}
	
	

	/**
	 * 加载新的游戏
	 * @return
	 */
	public ArrayList<AppInfo> queryNewRoms(String cate) {
		synchronized (lock) {
				StringBuffer sql = new StringBuffer();
				sql.append(" select  * from nroms  ");
				sql.append(" order by addtime desc ");
				cacheDb.open();

				Cursor curTask =cacheDb.rawQuery(sql.toString(),null);
				ArrayList<AppInfo> tasks=new ArrayList<AppInfo>();
				// 执行查询语句
				while (curTask.moveToNext()) {
					AppInfo app=new AppInfo();
					
					// 获取ID
					app.id= curTask.getInt(curTask.getColumnIndex("_id"));
					// The sortId column from nroms is stored in AppInfo.type.
					app.type= curTask.getInt(curTask.getColumnIndex("sortId"));
					app.name=curTask.getString(curTask.getColumnIndex("name"));
					app.ename=curTask.getString(curTask.getColumnIndex("ename"));
					app.addtime=curTask.getString(curTask.getColumnIndex("addtime"));
					tasks.add(app);
				}
				curTask.close();

				cacheDb.close();
				return tasks;
		}
	}

}
