package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (no analytics here): pause, resume and
 * start do nothing.
 */
public class a {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}
