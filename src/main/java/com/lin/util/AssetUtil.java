/*
 * Reads asset files into strings: load copies the whole asset through a 2 KB buffer and decodes it
 * with the charset named edc, and loadSplit splits that text and trims each piece.
 */
package com.lin.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class AssetUtil {
	/**
	 * Returns null if opening, reading or decoding fails, e.g. for an unknown charset name.
	 */
	public static String load(Context context, String path, String edc) {
		AssetManager am = context.getAssets();
		String content = null;
		try {
			InputStream is = am.open(path);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[2048];
			while (true) {
				int len = is.read(buf);
				if (len < 0) {
					break;
				}
				baos.write(buf, 0, len);
			}
			is.close();
			content = new String(baos.toByteArray(), edc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * separator is a regular expression, and split drops trailing empty pieces.
	 */
	public static ArrayList loadSplit(Context context, String path, String edc, String separator) {
		String s = load(context, path, edc);
		ArrayList list = new ArrayList();
		String zs[] = s.split(separator);
		for (String z : zs) {
			list.add(z.trim());
		}
		return list;
	}

}
