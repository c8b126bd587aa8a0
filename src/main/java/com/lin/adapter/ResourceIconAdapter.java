/*
 * Shows a list of ResourceItem entries, each with its text converted by JChineseConvertor.s2t and
 * an icon taken from a drawable resource id. The label field only decides whether the text is set:
 * the text is written only when label is not null. No network access or image cache is involved.
 */
package com.lin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.fc.R;
import com.lin.model.ResourceItem;
import com.lin.util.Config;

import java.io.IOException;
import java.util.ArrayList;

import taobe.tec.jcc.JChineseConvertor;

public final class ResourceIconAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int itemWidth;
	ArrayList<ResourceItem> items;
	private Config config;

	public ResourceIconAdapter(Context ctx, ArrayList<ResourceItem> items) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.items = items;
		float density = ctx.getResources().getDisplayMetrics().density;
		// The screen width, less 2 dp, is split into three; for example, 720 px at density 2 gives
		// (720 − 4) / 3 = 238. ctx must be an Activity, or the cast throws ClassCastException.
		itemWidth = (int) ((((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth() - 2 * density) / 3);
		config = Config.getInstance(ctx);
	}

	public final ResourceItem getInfo(int position) {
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.it_xindex, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResourceItem item = items.get(position);

			try {
				if (item.label != null) {
					holder.name.setText(JChineseConvertor.getInstance().s2t(
							item.text));
				}
			} catch (IOException e) {
				// If the converter fails, the unconverted text is shown instead.
				holder.name.setText(item.text);
				e.printStackTrace();
			}
			// The icon is a packaged drawable resource, set on every bind.
			holder.icon.setImageResource(item.iconRes);
		return convertView;
	}

	final class ViewHolder {
		TextView name;
		ImageView icon;
	}

}
