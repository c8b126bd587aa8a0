/*
 * Shows each entry of a fixed AppInfo list with a name and an icon bitmap read from the app's
 * assets. The name is ename when AppUtils.isEnglish reports English and ename is set. Otherwise it
 * is name converted by JChineseConvertor.s2t, with the raw name shown if the converter throws
 * IOException. The icon path comes from the type field, so entries of equal type share one image
 * through BmpCache.
 */
package com.lin.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.model.AppInfo;
import com.lin.util.AppUtils;
import com.lin.util.BmpCache;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public final class IconAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	ArrayList<AppInfo> items;

	private BmpCache cache;

	AssetManager assets;

	public IconAdapter(Context ctx, ArrayList<AppInfo> items) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.items = items;
		assets = ctx.getAssets();
		cache = BmpCache.getInstance(context);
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

	/**
	 * The position also serves as the row id.
	 */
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
				if (appInfo.name != null) {
					holder.name.setText(JChineseConvertor.getInstance().s2t(
							appInfo.name));
				} else {
					// A null name is shown as empty text and never reaches the converter.
					holder.name.setText("");
				}
			} catch (IOException e) {
				holder.name.setText(appInfo.name);
				e.printStackTrace();
			}
		}
		// The asset name is built from the type; for example, type 3 reads "data/icons/icon3.jpg".
		holder.icon.setImageBitmap(cache.getBitmap(assets, "data/icons/icon"
				+ appInfo.type + ".jpg"));

		return convertView;
	}

	final class ViewHolder {
		TextView name;
		ImageView icon;
	}

}
