/*
 * Builds an ad banner view of size "320x50" from the static publisherId and four fixed settings.
 * It attaches a listener whose callbacks write a log line each, and whose g supplies the given
 * context.
 */
package com.lin.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.domob.android.ads.c_2;
import cn.domob.android.ads.f;

public final class AdBanner
{
	/**
	 * The value is public and static, so it must be set before createView is called.
	 */
	public static String publisherId = "YOUR_PUBLISHER_ID";
	
	f banner;
	
	public final View createView(final Context context)
	{
		banner = new f( context,
				publisherId, 
				/* 广告条尺寸 */
				"320x50"
		);
		banner.a("game");
		banner.b("male");
		banner.c("2000-08-08");
		banner.d("123456");
		banner.a(new c_2() {

			// Returns the context that was passed to createView.
			public Context g() {

				return context;
			}

			/**
			 * 成功展示广告
			 */
			public void a() {
				Log.i("DomobSDKDemo", "onDomobAdReturned");
			}

			/**
			 * 展示广告失败
			 */
			public void b() {
				Log.i("DomobSDKDemo", "onDomobAdFailed");
			}

			/**
			 * 进入广告页面
			 */
			public void c() {
				Log.i("DomobSDKDemo", "overlayPresented");
			}

			/**
			 * 离开广告页面
			 */
			public void d() {
				Log.i("DomobSDKDemo", "Overrided be dismissed");
			}

			/**
			 * 当用户点击离开应用
			 */
			public void e() {
				Log.i("DomobSDKDemo", "onDomobLeaveApplication");
			}

			/**
			 * 当用户点击广告
			 */
			public void f() {
				Log.i("DomobSDKDemo", "onDomobAdClicked");
			}
		});
		// The instance stored in the banner field is returned, and each call replaces that field.
		return banner;
	}
}
