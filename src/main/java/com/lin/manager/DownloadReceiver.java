/*
 * Turns download progress broadcasts into status-bar notifications keyed by download id. A
 * progress value of 101 removes the notification. Any other value redraws it with a progress bar,
 * the name and a percent label, and tapping it opens the main tab screen.
 */
package com.lin.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.leo.fc.R;
import com.lin.activity.MainTabActivity;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	@SuppressWarnings("static-access")
	public void onReceive(Context context, Intent intent) {
		try {
			int progress = intent.getIntExtra("progress", 0);
			int resId = intent.getIntExtra("id", 0);
			String name = intent.getStringExtra("name");
			NotificationManager noty = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			// 101 is the completion code the download service sends; the service's -1 start code
			// and -2 failure code fall through to the else branch.
			if (progress == 101) {
				noty.cancel(resId);
			} else {
				Notification notification = new Notification();
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				notification.when = System.currentTimeMillis();
				Intent it_download = new Intent();
				it_download.setClass(context.getApplicationContext(),
						MainTabActivity.class);
			 
				Bundle bundle = new Bundle();
				bundle.putInt("softId", resId);
				it_download.putExtras(bundle);
				// Using resId as the request code keeps one pending intent per download, and
				// FLAG_UPDATE_CURRENT refreshes its softId extra.
				PendingIntent appIntent = PendingIntent.getActivity(context,
						resId, it_download, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.icon = R.drawable.icon;
				notification.contentView = new RemoteViews(
						context.getPackageName(), R.layout.download);
				notification.tickerText = context.getResources().getString(
						R.string.download_loading);
				notification.contentIntent = appIntent;
				notification.contentView.setProgressBar(R.id.progressBar, 100,
						progress, false);
				notification.contentView.setTextViewText(R.id.tv_name, name);
				notification.contentView.setTextViewText(R.id.tv_progress,
						progress + "%");
				// Posting under resId replaces this download's earlier notification instead of
				// adding a second one.
				noty.notify(resId, notification);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
