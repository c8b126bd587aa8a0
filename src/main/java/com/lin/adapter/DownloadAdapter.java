/*
 * Binds paged AppInfo rows to list views and turns a tap on a row's download button into a
 * DownloadService start. getView fills a recycled row and stores that row's AppInfo as the button
 * tag. onClick reads the tag back, resolves the download path on a new thread and posts the info
 * to the handler, which starts the service. stopServiceIfIdle stops the service only while the
 * shared DownloadService.downloadTasks collection is empty.
 */
package com.lin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.image.ImageLoader;
import com.lin.image.ImageLoader.ImageCallback;
import com.lin.list.LoadMoreAdapter;
import com.lin.list.PageLoader;
import com.lin.manager.DownloadService;
import com.lin.model.AppInfo;
import com.lin.util.Config;
import com.lin.util.FileManager;

import java.net.URL;

public final class DownloadAdapter extends LoadMoreAdapter<AppInfo> implements
		View.OnClickListener {

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. A message with what 1 carries an AppInfo whose path is already resolved, and
	 * its fields go to DownloadService as intent extras.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AppInfo info = (AppInfo) msg.obj;
				Intent i = new Intent(context, DownloadService.class);
				i.putExtra("name", info.name);
				i.putExtra("ename", info.ename);
				i.putExtra("path", info.path);
				i.putExtra("id", info.id);
				i.putExtra("roms", info);
				context.startService(i);
				break;
			default:
				break;
			}
		}
	};

	private Context context;
	private LayoutInflater inflater;
	PageLoader<AppInfo> loadCallback;
	FileManager fileManager;
	private ImageLoader imageLoader;
	private Config config;
	/**
	 * Time of the last accepted download click; onClick compares the current time against it to
	 * drop repeated taps.
	 */
	private long lastClickTime;
	private long now;

	public DownloadAdapter(ListView listView, Context context,
			int listViewFooterId, int retryViewFooterId, PageLoader<AppInfo> callback) {
		// The fixed R.layout.loading and R.layout.reloading ids go to LoadMoreAdapter; the
		// listViewFooterId and retryViewFooterId parameters are not read.
		super(listView, context, R.layout.loading, R.layout.reloading, callback);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.fileManager = new FileManager();
		// ImageLoader's constructor does not use its size argument.
		this.imageLoader = new ImageLoader(1);
		this.config = Config.getInstance(context);
		this.loadCallback = callback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The holder is built once per inflated row and kept in the view's tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ic_infos, null);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.ename = (TextView) convertView.findViewById(R.id.ename);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tname = (TextView) convertView.findViewById(R.id.tname);
			holder.download = (Button) convertView.findViewById(R.id.download);
			holder.size = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo rom = (AppInfo) getItem(position);
		holder.title.setText(rom.name);
		holder.ename.setText(rom.ename);
		holder.tname.setText(rom.typeName);
		holder.size.setText(rom.size);

		// A non-null return comes from the memory or disk cache. A null return means a download is
		// pending, and its result reaches the callback later.
		Drawable cachedImage = imageLoader.loadDrawable(rom.icon, context,
				true, new ImageCallback() {

					@Override
					public void onImageLoaded(Drawable imageDrawable) {
						if (imageDrawable != null) {
							holder.icon.setImageDrawable(imageDrawable);
						} else {
							holder.icon.setImageResource(R.drawable.icon);
						}
					}
				});

		// The tag lets onClick find the tapped AppInfo without a position lookup.
		holder.download.setTag(rom);
		holder.download.setOnClickListener(this);

		// The bundled icon is shown while no cached image exists.
		if (cachedImage != null) {
			holder.icon.setImageDrawable(cachedImage);
		} else {
			holder.icon.setImageResource(R.drawable.icon);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		final AppInfo info = (AppInfo) v.getTag();
		now = System.currentTimeMillis();
		switch (v.getId()) {

		case R.id.download:
			// ignore clicks that follow within 300 ms
			if (now - lastClickTime > 300) {
				// Only accepted clicks move the window forward, so a tap 200 ms after an accepted
				// one is ignored, while a tap 400 ms after it is accepted.
				lastClickTime = now;
				new Thread() {
					public void run() {

						try {
							if (info.type == 0) {
								// the stored address points to a page that yields the real file path
								String url = FileManager
										.getDetail(new URL(info.url)
												.openStream());
								// Spaces are escaped so that the path works as a URL; for example
								// "a b.zip" becomes "a%20b.zip". A null result is kept as null and
								// is still sent on.
								if(url!=null){
									url=url.replaceAll(" ", "%20");
								}
								info.path=url;
							} else {
								// Other types use the stored address directly as the file path.
								info.path = info.url;
							}
							// The resolved info is passed to the handler, so the service starts on
							// the handler's thread rather than on this worker thread.
							Message msg = new Message();
							msg.what = 1;
							msg.obj = info;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			break;
		default:
			break;
		}
	}

	final class ViewHolder {
		TextView title, ename, size, tname;
		ImageView icon;
		Button download;
	}

	public void stopServiceIfIdle() {
		try {
			// The service is stopped only when no download task is recorded; any exception here is
			// printed and otherwise ignored.
			if (DownloadService.downloadTasks.size() == 0) {
				Intent i = new Intent(context, DownloadService.class);
				context.stopService(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
