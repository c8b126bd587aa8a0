/*
 * Fixed folder paths under the external storage root for the app and its image, download, rom and
 * native subfolders, plus one shared three-thread pool for icon downloads.
 */
package com.lin.util;

import android.os.Environment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MarketConstants {
	// 应用在SD卡上的目录
	public static final String SDCARD = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/fcgame/";
	public static final String IMAGE_PATH = SDCARD + "images/";
	public static final String SAVE_ROMS = SDCARD + "download/";
	public static final String USE_ROMS = SDCARD + "roms/";
	public static final String NATIVE_ROMS = SDCARD + "native/";
	// 图标下载线程池
	public static final ExecutorService threadPool = Executors.newFixedThreadPool(3);
}
