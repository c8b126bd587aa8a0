/*
 * Shows AppInfo entries with a localized name and an icon fetched from each entry's icon address
 * through ImageLoader. The name is ename when AppUtils.isEnglish holds and ename is set. Otherwise
 * it is name converted by JChineseConvertor.s2t, with the raw name shown if the converter throws
 * IOException. Cached images appear at once, while others arrive later through the callback, and
 * the bundled icon shows in the meantime.
 */
package com.lin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.image.ImageLoader;
import com.lin.image.ImageLoader.ImageCallback;
import com.lin.model.AppInfo;
import com.lin.util.AppUtils;
import com.lin.util.Config;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public final class IndexAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int itemWidth;
	ArrayList<AppInfo> items;
	private ImageLoader imageLoader;
	private Config config;

	AssetManager assets;

	public IndexAdapter(Context ctx, ArrayList<AppInfo> items) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.items = items;
		float density = ctx.getResources().getDisplayMetrics().density;
		// The screen width, less 2 dp, is split into three; for example, 1080 px at density 3
		// gives (1080 − 6) / 3 = 358. ctx is cast to Activity, so passing any other Context throws
		// ClassCastException.
		itemWidth = (int) ((((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth() - 2 * density) / 3);
		assets = ctx.getAssets();
		config = Config.getInstance(ctx);
		// The constructor argument is not used by ImageLoader.
		imageLoader = new ImageLoader(1);
	}

	public final AppInfo getInfo(int position) {
		return items.get(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getInfo(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A holder kept in the row's tag lets recycled rows skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.it_xindex, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo appInfo = items.get(position);
		if (AppUtils.isEnglish(context) && appInfo.ename != null) {
			holder.name.setText(appInfo.ename);
		} else {
			try {
				holder.name.setText(JChineseConvertor.getInstance().s2t(
						appInfo.name));
			} catch (IOException e) {
				holder.name.setText(appInfo.name);
				e.printStackTrace();
			}
		}

		// A non-null return comes only from the memory or SD-card cache. A null return starts a
		// download, or joins one already running for the same address, and the callback later runs
		// on this thread.
		Drawable cachedImage = imageLoader.loadDrawable(appInfo.icon, context,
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

		// The bundled icon covers the wait for a download, or an empty or "null" icon address.
		if (cachedImage != null) {
			holder.icon.setImageDrawable(cachedImage);
		} else {
			holder.icon.setImageResource(R.drawable.icon);
		}
		return convertView;
	}

	final class ViewHolder {
		TextView name;
		ImageView icon;
	}

}
