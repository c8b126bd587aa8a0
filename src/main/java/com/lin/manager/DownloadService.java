/*
 * Downloads ROM archives in the background and reports progress to DownloadReceiver through
 * broadcasts. onStart builds a DownloadInfo from the intent extras and starts a DownloadTask for
 * that id unless one is already listed in the static downloadTasks list; it then broadcasts a -1
 * start code. The task streams the HTTP response into a file, resuming at the given offset when
 * the server answers with a partial response. It then unpacks the archive, copies the result into
 * the ROM folder and records it in the database. onPostExecute broadcasts 101 on success or -2 on
 * failure and removes the task from the list.
 */
package com.lin.manager;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.lin.model.AppInfo;
import com.lin.rom.db.RomDao;
import com.lin.util.FileManager;
import com.lin.util.MarketConstants;
import com.lin.util.Md5Token;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DownloadService extends Service {
	/**
	 * Each entry is a one-element map from download id to its task; onStart and onPostExecute both
	 * run on the main thread, so adds and removes do not interleave.
	 */
	public static List<Map<Integer, DownloadTask>> downloadTasks = new ArrayList<Map<Integer, DownloadTask>>();
	private RomDao gameDatabase;

	private final IBinder binder = new Binder() {
		@Override
		protected final boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		gameDatabase = RomDao.getInstance(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			AppInfo rom = (AppInfo) intent.getSerializableExtra("roms");
			String movePath = intent.getStringExtra("path");
			String name = intent.getStringExtra("name");
			int resId = intent.getIntExtra("id", -1);
			int hasRead = intent.getIntExtra("hasRead", 0);
			DownloadInfo dInfo = new DownloadInfo();
			dInfo.name = name;
			dInfo.url = movePath;
			dInfo.id = resId;
			dInfo.offset = hasRead;
			// The save path is SAVE_ROMS plus a short token of the name with a fixed suffix, so
			// the same name always maps to the same file and a resumed download writes into it.
			dInfo.filePath = MarketConstants.SAVE_ROMS
					+ Md5Token.getInstance().getShortToken(name + "1111");
			// Scans every map in turn; a hit means this id is already downloading, so no second
			// task starts.
			boolean isFind = false;
			for (int i = 0; i < downloadTasks.size(); i++) {
				DownloadTask download = downloadTasks.get(i).get(
						new Integer(dInfo.id));
				if (download != null) {
					isFind = true;
					break;
				}
			}

			if (!isFind) {
				DownloadTask downloadTask = new DownloadTask(rom);
				Map<Integer, DownloadTask> downloadMap = new Hashtable<Integer, DownloadService.DownloadTask>();
				downloadMap.put(new Integer(dInfo.id), downloadTask);
				downloadTasks.add(downloadMap);
				// Passing a DownloadInfo[] makes it the varargs array itself, which lets the cast
				// in doInBackground succeed.
				downloadTask.execute(new DownloadInfo[] { dInfo });
			}
			// Sent whether or not a new task was started.
			Intent it = new Intent();
			it.setClass(getBaseContext(), DownloadReceiver.class);
			it.putExtra("progress", -1);
			it.putExtra("id", dInfo.id);
			it.putExtra("name", dInfo.name);
			it.putExtra("fileName", dInfo.filePath);
			sendBroadcast(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final class DownloadTask extends AsyncTask {
		private DownloadInfo info;
		private AppInfo rom;

		/**
		 * When running is false, the copy loop ends and onProgressUpdate drops late updates; while
		 * paused is true, the loop polls every 500 ms.
		 */
		private boolean running = true;
		private boolean paused = false;
		private int downloaded = 0;

		public DownloadTask(AppInfo rom) {
			this.rom = rom;
		}

		private DownloadInfo downloadFile(DownloadInfo... infos) {
			info = infos[0];
			InputStream input = null;
			HttpURLConnection connection = null;
			RandomAccessFile file = null;
			try {
				connection = (HttpURLConnection) new URL(info.url)
						.openConnection();
				connection.setConnectTimeout(200000);
				connection.setReadTimeout(1000000);
				connection.setAllowUserInteraction(true);
				connection.setRequestProperty("User-Agent", "NetFox");
				// Requests the bytes from the offset onward, e.g. bytes=4096- when 4096 bytes are
				// already on disk.
				connection.setRequestProperty("Range", "bytes="
						+ info.offset + "-");
				// 服务器不支持断点续传时从头下载
				if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					info.offset = 0;
				}
				// The content length counts only the remaining bytes, so the offset is added back:
				// an offset of 1000 and a length of 9000 give a total of 10000.
				info.totalSize = connection.getContentLength()
						+ info.offset;
				publishProgress(new DownloadInfo[] { info });
				Log.e("lin", "openDownload");
				input = connection.getInputStream();
				File saveFile = new File(info.filePath);
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(info.offset);
				byte[] b = new byte[10 * 1024];
				int len = 0;
				// Counting starts at the offset so the percentage covers the whole file: at 5000
				// of 10000 bytes, progress is (int)(5000*100f/10000) = 50.
				downloaded = info.offset;
				while (running) {
					while (paused) {
						Thread.sleep(500);
					}
					len = input.read(b);
					if (len == -1)
						break;
					file.write(b, 0, len);
					downloaded += len;
					info.progress = (int) (downloaded * 100f / info.totalSize);
					publishProgress(new DownloadInfo[] { info });// 推送给界面
					// A 10 ms pause after each chunk of up to 10 KB paces both the loop and the
					// progress broadcasts.
					Thread.sleep(10);
				}
				input.close();
				file.close();
				connection.disconnect();
				// The file is copied into USE_ROMS under a token name and the rom saved only when
				// unrar returns an extracted path; otherwise status still becomes 1.
				String filePath = FileManager.unrar(info.filePath,
						MarketConstants.SAVE_ROMS);
				if (filePath != null) {
					rom.fileName = Md5Token.getInstance().getShortToken(
							info.seed + info.name);
					FileManager.fileCopy(filePath, MarketConstants.USE_ROMS,
							rom.fileName);
					gameDatabase.saveRom(rom);
				}

				info.status = 1;
			} catch (Exception e) {
				// Status 2 marks failure; onPostExecute then deletes the partial file and
				// broadcasts -2.
				info.status = 2;
				e.printStackTrace();
			} finally {
				// Clearing running here also silences progress updates that are still queued for
				// the main thread.
				running = false;
				try {
					if (input != null) {
						input.close();
					}
					if (file != null) {
						file.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return info;
		}

		@Override
		protected final Object doInBackground(Object... params) {
			return downloadFile((DownloadInfo[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			DownloadInfo item = (DownloadInfo) result;
			if (item.status == 1) {// 下载完毕
				Intent it1 = new Intent();
				it1.setClass(getBaseContext(), DownloadReceiver.class);
				it1.putExtra("progress", 101);
				it1.putExtra("id", item.id);
				it1.putExtra("name", item.name);
				it1.putExtra("fileName", item.filePath);
				sendBroadcast(it1);
			} else if (item.status == 2) {
				File file = new File(item.filePath);
				if (file.exists()) {
					file.delete();
				}
				Intent it1 = new Intent();
				it1.setClass(getBaseContext(), DownloadReceiver.class);
				it1.putExtra("progress", -2);
				it1.putExtra("id", item.id);
				it1.putExtra("name", item.name);
				it1.putExtra("fileName", item.filePath);
				sendBroadcast(it1);
			}
			// Removing the entry lets a later request for the same id start a fresh task.
			for (int i = 0; i < downloadTasks.size(); i++) {
				DownloadTask download = downloadTasks.get(i).get(
						new Integer(item.id));
				if (download != null) {
					running = false;
					downloadTasks.remove(i);
					break;
				}
			}
		}

		@Override
		protected final void onCancelled() {
			running = false;
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			DownloadInfo item = ((DownloadInfo[]) values)[0];
			if (paused || !running) {
				return;
			}
			Intent it = new Intent();
			it.setClass(getBaseContext(), DownloadReceiver.class);
			it.putExtra("progress", item.progress);
			it.putExtra("id", item.id);
			it.putExtra("name", item.name);
			it.putExtra("fileName", item.filePath);
			sendBroadcast(it);
		}
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Per-download state shared by onStart and the task: offset is the bytes already on disk,
	 * totalSize the expected full length, progress runs from 0 to 100, and status is 1 for done
	 * and 2 for failed.
	 */
	final class DownloadInfo {
		public String url;
		public String filePath;
		public String name;
		public String seed;
		public int id;
		public int offset;
		public int totalSize;
		public int status;
		public int progress;
	}

}
