/*
 * Returns image drawables for addresses, looking first in a soft-referenced memory cache, then in
 * an external-storage file named by the address's Md5Token, and finally downloading on
 * MarketConstants.threadPool. A cache hit is returned directly. On a miss, loadDrawable returns
 * null and delivers the result later through ImageCallback, via a Handler made on the calling
 * thread, so that thread needs a Looper. pendingUrls groups callers that ask for the same address,
 * so only the first starts a download, and every waiting handler gets that one result, which is
 * null on failure.
 */
package com.lin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lin.util.MarketConstants;
import com.lin.util.MarketUtils;
import com.lin.util.Md5Token;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {

	/**
	 * The map is keyed by address. Soft references let the garbage collector drop drawables under
	 * memory pressure.
	 */
	private Map<String, SoftReference<Drawable>> memoryCache;
	/**
	 * This field is only read in this class. While it is false, downloadDrawable returns the
	 * decoded drawable instead of recycling it.
	 */
	private boolean recycleBitmaps = false;
	private BitmapFactory.Options decodeOptions;
	private HashMap<String, ArrayList<Handler>> pendingUrls;
	/**
	 * While this is false, copies of non-GIF images on disk are written as JPEG at quality 95.
	 */
	private boolean usePng = false;

	/**
	 * preferredSize is not read. decodeOptions request a full-size decode, and only the GIF path
	 * in downloadDrawable uses them.
	 */
	public ImageLoader(int preferredSize) {
		memoryCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
		pendingUrls = new HashMap<String, ArrayList<Handler>>();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inSampleSize = 1;
	}

	public interface ImageCallback {
		public void onImageLoaded(Drawable imageDrawable);
	}

	public final Drawable loadDrawable(final String url, final Context context,
			final boolean cacheOnDisk, final ImageCallback callback) {

		// The literal string "null" is treated the same as a missing address.
		if (url == null || url.equals("null")) {
			return null;
		}

		final String pathName = Md5Token.getInstance().getLongToken(url);

		if (memoryCache.containsKey(url)) {
			SoftReference<Drawable> softReference = memoryCache.get(url);
			// A cleared reference falls through to the disk and network lookups. An entry whose
			// bitmap is null or recycled is removed before doing so.
			if (softReference.get() != null) {
				if (((BitmapDrawable) softReference.get()).getBitmap() != null
						&& !((BitmapDrawable) softReference.get()).getBitmap()
								.isRecycled())
					return softReference.get();
				else {
					memoryCache.remove(url);
				}
			}
		}
		if (MarketUtils.checkSDCard()) {
			File imgFile;
			// GIF addresses use the same hashed name with "g" appended, matching how
			// downloadDrawable stores them.
			if (url.contains(".gif")) {
				imgFile = new File(MarketConstants.IMAGE_PATH + pathName + "g");
			} else {
				imgFile = new File(MarketConstants.IMAGE_PATH + pathName);
			}
			if (imgFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
				Drawable drawable = new BitmapDrawable(bitmap);
				memoryCache.put(url, new SoftReference<Drawable>(drawable));
				return drawable;
			}
		}
		// The handler runs the callback on the thread that called loadDrawable.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.onImageLoaded((Drawable) msg.obj);
			}
		};
		// only one download per address at a time; requests made meanwhile wait for its result
		boolean start;
		synchronized (pendingUrls) {
			start = !pendingUrls.containsKey(url);
			if (start) {
				pendingUrls.put(url, new ArrayList<Handler>());
			}
			// Every caller's handler is queued, including the caller that starts the download.
			pendingUrls.get(url).add(handler);
		}
		if (start) {

			MarketConstants.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = downloadDrawable(url, cacheOnDisk);
					// A null result is cached too; its reference yields null, so a later call
					// retries the disk and the network.
					memoryCache.put(url, new SoftReference<Drawable>(drawable));
					ArrayList<Handler> handlers;
					synchronized (pendingUrls) {
						// The waiters are removed under the lock before they are notified, so a
						// request that arrives afterwards starts a fresh download rather than
						// joining a list that has finished.
						handlers = pendingUrls.remove(url);
					}
					for (Handler waiting : handlers) {
						waiting.sendMessage(waiting.obtainMessage(0, drawable));
					}
				}
			});
		}
		// A null return here means the image is pending, not that it is missing.
		return null;
	}

	/**
	 * Runs on a pool thread. Any exception is printed and yields null.
	 */
	protected final Drawable downloadDrawable(final String url, boolean cacheOnDisk) {
		try {

			if (url.equals("null") || url.equals("")) {
				return null;
			}

			// GIF bytes are copied unchanged to the disk file whatever cacheOnDisk says, then
			// decoded back from that file.
			if (url.contains(".gif") && MarketUtils.checkSDCard()) {
				final String pathName = Md5Token.getInstance().getLongToken(
						url);
				File imgFile = new File(MarketConstants.IMAGE_PATH + pathName
						+ "g");
				DataInputStream in = new DataInputStream(new URL(url).openStream());
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(imgFile);

					byte[] buf = new byte[1024];
					while (true) {
						int numread = in.read(buf);
						if (numread == -1) {
							break;
						}
						out.write(buf, 0, numread);
					}
				} finally {
					if (out != null) {
						out.close();
					}
					in.close();
				}
				FileInputStream cached = new FileInputStream(imgFile);
				Bitmap bitmap = BitmapFactory.decodeStream(cached, null, decodeOptions);
				cached.close();
				return new BitmapDrawable(bitmap);
			} else {
				// Other images are fetched twice: first to decode only the bounds into op, then
				// through an HttpURLConnection with a 20-second connect timeout for the full
				// decode.
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				InputStream bounds = new URL(url).openStream();
				BitmapFactory.decodeStream(bounds, null, op);
				bounds.close();
				op.inJustDecodeBounds = false;
				URL imgUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgUrl
						.openConnection();
				conn.setConnectTimeout(20000);
				// These options let the system free the pixel memory and decode again from the
				// retained input when needed.
				op.inInputShareable = true;
				op.inPurgeable = true;
				InputStream is = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is, null, op);
				is.close();
				conn.disconnect();
				if (recycleBitmaps && !bitmap.isRecycled()) {
					bitmap.recycle();
					return null;
				}
				Drawable drawable = new BitmapDrawable(bitmap);
				// The copy is written under the same hashed name that loadDrawable checks first.
				if (cacheOnDisk && MarketUtils.checkSDCard()) {
					final String pathName = Md5Token.getInstance()
							.getLongToken(url);
					File imgFile = new File(MarketConstants.IMAGE_PATH
							+ pathName);
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(imgFile));
					try {
						if (!usePng) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
						}
						out.flush();
					} finally {
						out.close();
					}
				}
				if (recycleBitmaps && !bitmap.isRecycled()) {
					bitmap.recycle();
					return null;
				}
				return drawable;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
