/*
 * Process-wide cache of bitmaps decoded from assets, keyed by asset path and held only through
 * weak references so the garbage collector can reclaim them; a collected or recycled entry is
 * decoded again on the next request. getInstance gives every caller the same instance, and
 * setActive can switch lookups off.
 */
package com.lin.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class BmpCache {
	private static WeakHashMap<String, WeakReference<Bitmap>> mDrawables = new WeakHashMap<String, WeakReference<Bitmap>>();
	private static BmpCache bmpCache;
	private static Context context;
	private boolean mActive = true;

	public static BmpCache getInstance(Context mcontext) {
		context = mcontext;
		if (bmpCache == null) {
			bmpCache = new BmpCache();
		}
		return bmpCache;
	}

	/**
	 * Returns null while inactive or when the asset cannot be opened or decoded.
	 */
	public Bitmap getBitmap(AssetManager am, String bitmapName) {
		if (mActive) {
			try {
				if (mDrawables.get(bitmapName) != null) {
					Bitmap b = mDrawables.get(bitmapName).get();
					if (b == null || b.isRecycled()) {
						mDrawables.remove(bitmapName);
					}
				}
				if (!mDrawables.containsKey(bitmapName)) {
					InputStream is = am.open(bitmapName);
					final WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(BitmapFactory.decodeStream(is));
					is.close();
					mDrawables.put(bitmapName, wrb);
				}
				return mDrawables.get(bitmapName).get();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
		return null;
	}

	public void recycleAll() {

	}

	public BmpCache setActive(boolean active) {
		this.mActive = active;
		return this;
	}

	public boolean isActive() {
		return this.mActive;
	}
}
