/*
 * Checks that when two rows ask ImageLoader for the same icon while its download is still pending,
 * both callbacks receive the image. The site folder is served through RomSite on port 0, set as
 * the JVM HTTP proxy. Any cached copy of the icon is deleted, and all three icon pool threads are
 * blocked on a latch, so no download can finish before both requests are made.
 */
package com.lin.image;

import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;

import com.lin.Host;
import com.lin.util.MarketConstants;
import com.lin.util.Md5Token;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import site.RomSite;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	@Test
	public void everyRowAskingForAnIconThatIsLoadingGetsIt() throws Exception {
		HttpServer site = RomSite.start(new File("stubs/site"), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		final CountDownLatch busy = new CountDownLatch(1);
		try {
			String url = "http://roms.example/icons/1.png";
			new File(MarketConstants.IMAGE_PATH).mkdirs();
			// The cached file is named by Md5Token's long token of the URL. Deleting it means the
			// icon must be fetched again.
			new File(MarketConstants.IMAGE_PATH + Md5Token.getInstance().getLongToken(url)).delete();
			// the icon threads are busy, so the icon is still loading when the second row asks for it
			for (int i = 0; i < 3; i++) {
				MarketConstants.threadPool.execute(new Runnable() {
					public void run() {
						try {
							busy.await();
						} catch (InterruptedException e) {
						}
					}
				});
			}
			final Drawable[] shown = new Drawable[2];
			ImageLoader loader = new ImageLoader(1);
			for (int i = 0; i < shown.length; i++) {
				final int row = i;
				// Both calls must return null, leaving delivery to the callbacks, and each row
				// registers its own callback.
				assertNull(loader.loadDrawable(url, RuntimeEnvironment.getApplication(), true, new ImageLoader.ImageCallback() {
					public void onImageLoaded(Drawable imageDrawable) {
						shown[row] = imageDrawable;
					}
				}));
			}
			// Releasing the latch lets the queued work run. The finally counts down again, so the
			// pool threads are freed even if an assertion failed first.
			busy.countDown();
			Host.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shown[0] != null && shown[1] != null;
				}
			});
		} finally {
			busy.countDown();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			site.stop(0);
		}
	}
}
