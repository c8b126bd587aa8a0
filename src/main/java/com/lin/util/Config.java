package com.lin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The singleton keeps the preferences of the first context passed in.
 */
public class Config {
	private SharedPreferences share;
	public static Config config;

	public static Config getInstance(Context context) {
		if (config == null) {
			config = new Config(context);
		}
		return config;
	}

	private Config(Context context) {
		// 获得一个SharedPreferences对象
		share = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 检查更新标志
	 *
	 * @return 更新标志
	 */
	public int isUpdate() {
		return share.getInt("isUpdate", 0);
	}

	/**
	 * 存储更新标示
	 *
	 * @param ver
	 */
	public void putUpdate(int ver) {
		// commit writes synchronously before returning.
		share.edit().putInt("isUpdate", ver).commit();
	}

	/**
	 * 存储参数
	 *
	 * @param key
	 * @param i
	 */
	public void setParam(String key, int i) {
		share.edit().putInt(key, i).commit();
	}

	/**
	 * 读取存储的level
	 *
	 * @return
	 */
	public int getLevel() {
		return share.getInt("level", 1);
	}

	/**
	 * 是否评分过
	 *
	 * @return
	 */
	public boolean getScore() {
		return share.getBoolean("isScore", false);
	}

	/**
	 * 存储是否评分过
	 *
	 * @param b
	 */
	public void setScore(boolean b) {
		share.edit().putBoolean("isScore", b).commit();
	}

	/**
	 * 获取缓存起始时间
	 *
	 * @param key 主键
	 * @return 缓存起始时间
	 */
	public long getCacheTime(String key) {
		// 0 is returned for a key never stored, so such a key counts as expired.
		return share.getLong(key, 0);
	}

	/**
	 * 存储缓存起始时间
	 *
	 * @param key
	 * @param time
	 */
	public void setCacheTime(String key, Long time) {
		share.edit().putLong(key, time).commit();
	}

	/**
	 * 获取缓存时间（小时）
	 *
	 * @return
	 */
	public Long getCTime() {
		// Stored as a string in hours, defaulting to "24". A non-numeric value throws
		// NumberFormatException.
		String time = share.getString("cacheTime", "24");
		return Long.parseLong(time);
	}
}
