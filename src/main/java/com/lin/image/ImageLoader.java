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
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class ImageLoader {

	private Map<String, SoftReference<Drawable>> memoryCache;
	private boolean recycleBitmaps = false;
	private BitmapFactory.Options decodeOptions;
	private HashSet<String> pendingUrls;
	private boolean usePng = false;

	public ImageLoader(int preferredSize) {
		memoryCache = new HashMap<String, SoftReference<Drawable>>();
		pendingUrls = new HashSet<String>();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = false;
		decodeOptions.inSampleSize = 1;
	}

	public interface ImageCallback {
		public void onImageLoaded(Drawable imageDrawable);
	}

	public final Drawable loadDrawable(final String url, final Context context,
			final boolean cacheOnDisk, final ImageCallback callback) {

		if (url == null || url.equals("null")) {
			return null;
		}

		final String pathName = Md5Token.getInstance().getLongToken(url);

		if (memoryCache.containsKey(url)) {
			SoftReference<Drawable> softReference = memoryCache.get(url);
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
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback.onImageLoaded((Drawable) msg.obj);
			}
		};
		// only one download per address at a time
		if (!pendingUrls.contains(url)) {
			pendingUrls.add(url);

			MarketConstants.threadPool.execute(new Runnable() {
				@Override
				public void run() {
					Drawable drawable = downloadDrawable(url, true);
					memoryCache.put(url, new SoftReference<Drawable>(drawable));
					handler.sendMessage(handler.obtainMessage(0, drawable));
					pendingUrls.remove(url);
				}
			});
		}
		return null;
	}

	protected final Drawable downloadDrawable(final String url, boolean cacheOnDisk) {
		try {

			if (url.equals("null") || url.equals("")) {
				return null;
			}

			if (url.contains(".gif") && MarketUtils.checkSDCard()) {
				final String pathName = Md5Token.getInstance().getLongToken(
						url);
				File imgFile = new File(MarketConstants.IMAGE_PATH + pathName
						+ "g");
				DataInputStream in;

				in = new DataInputStream(new URL(url).openStream());
				FileOutputStream out = new FileOutputStream(imgFile);

				byte[] buf = new byte[1024];
				while (true) {
					int numread = in.read(buf);
					if (numread == -1) {
						break;
					}
					byte[] temp = new byte[numread];
					System.arraycopy(buf, 0, temp, 0, numread);
					out.write(temp);
				}
				out.close();
				in.close();
				Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(
						imgFile), null, decodeOptions);
				return new BitmapDrawable(bitmap);
			} else {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(new URL(url)
						.openStream(), null, op);
				op.inJustDecodeBounds = false;
				URL imgUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) imgUrl
						.openConnection();
				conn.setConnectTimeout(20000);
				op.inInputShareable = true;
				op.inPurgeable = true;
				Bitmap bitmap = BitmapFactory.decodeStream(conn
						.getInputStream(), null, op);
				if (recycleBitmaps && !bitmap.isRecycled()) {
					bitmap.recycle();
					return null;
				}
				Drawable drawable = new BitmapDrawable(bitmap);
				if (cacheOnDisk && MarketUtils.checkSDCard()) {
					final String pathName = Md5Token.getInstance()
							.getLongToken(url);
					File imgFile = new File(MarketConstants.IMAGE_PATH
							+ pathName);
					BufferedOutputStream out = new BufferedOutputStream(
							new FileOutputStream(imgFile));
					if (!usePng) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
					} else {
						bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
					}
					out.flush();
					out.close();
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
