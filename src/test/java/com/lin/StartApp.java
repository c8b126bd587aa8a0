/*
 * Runs the app once under Robolectric with native graphics, so that drawing produces real pixels.
 * It opens the first tab, prints the header title, each tab label and each game name, then draws
 * the root window into a bitmap and writes it to target/screen.png.
 */
package com.lin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.activity.ActivityListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app in its host: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		GridView games = ActivityListTest.openFirstTab();
		View window = games.getRootView();
		System.out.println("header: " + ((TextView) window.findViewById(R.id.title)).getText());
		TabWidget tabs = (TabWidget) window.findViewById(android.R.id.tabs);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			System.out.println("tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
		}
		for (String name : ActivityListTest.names(games)) {
			System.out.println("game: " + name);
		}
		// The bitmap takes the window's laid-out width and height. These are only meaningful
		// because openFirstTab has already set up the activity and waited for loading to end.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/screen.png");
	}
}
