/*
 * Picks a storage directory: the fixed MarketConstants path when external storage is mounted,
 * otherwise the app's internal files directory with a trailing slash.
 */
package com.lin.util;

import android.content.Context;
import android.os.Environment;

public class MarketUtils {
	/**
	 * SD卡是否可用
	 */
	public static boolean checkSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 游戏文件存放目录
	 */
	public static String getFilePath(Context context) {
		if (checkSDCard()) {
			return MarketConstants.NATIVE_ROMS;
		}
		return context.getFilesDir().getAbsolutePath() + "/";
	}
}
