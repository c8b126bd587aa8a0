/*
 * Backs a ListView with a growing item list and asks its PageLoader for the next page when the
 * user scrolls to the end. The constructor registers the adapter with the loader. The loader then
 * pushes batches through appendItems or prependItems and shows or hides the loading and retry
 * footers. A batch shorter than 15, or an item count that reaches getTotalPages(), stops further
 * requests.
 */
package com.lin.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class LoadMoreAdapter<T> extends BaseAdapter
		implements OnScrollListener, PageLoader.PageView<T> {
	private Context context;
	private ArrayList<T> items = new ArrayList<T>();
	/**
	 * Size of the last appended batch. It starts at 15 so the first scroll to the end can request
	 * a page.
	 */
	private int pageSize = 15;
	private boolean loading = false;
	private View loadingFooter;
	private View retryFooter;
	private ListView listView;
	private PageLoader<T> loader;

	/**
	 * Footers are inflated before loader.attach(this), since attach may call appendItems or the
	 * footer methods right away. The retry footer is only inflated here; setRetryVisible adds it
	 * to the list.
	 */
	public LoadMoreAdapter(ListView listView, Context context,
			int listViewFooterId, int retryViewFooterId, PageLoader<T> loader) {
		this.context = context;
		this.loader = loader;
		this.listView = listView;

		if (listViewFooterId != 0) {
			loadingFooter = LayoutInflater.from(context).inflate(
					listViewFooterId, null);
			setLoadingVisible(true);
		}

		retryFooter = LayoutInflater.from(context).inflate(
				retryViewFooterId, null);
		loader.attach(this);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 是否已经滚动
	private boolean scrolling = false;

	/**
	 * Requests more only when the list is scrolled to the end, the last batch was a full 15, the
	 * loader is idle and getCount() is below getTotalPages(). For example, after a 7-item batch
	 * pageSize is 7 and this returns early.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (loading) {
			loading = true;
		} else {
			if (totalItemCount > 0) {

				if (pageSize < 15) {
					return;
				}
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

					int totalPages = loader.getTotalPages();

					// 最后一个可见记录的下标
					int lastItemIdx = listView.getFirstVisiblePosition()
							+ listView.getChildCount();

					// 显示的个数
					int showCou = getCount();

					// 滚动到底判断
					if (lastItemIdx >= showCou) {
						// 如果没有在加载
						if (!loader.isLoading()) {
							if (showCou < totalPages) {
								setLoadingVisible(true);
								loader.loadMore(this);
							}
						}
					}
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// SCROLL_STATE_TOUCH_SCROLL（1）正在滚动
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			scrolling = true;
		}
		// SCROLL_STATE_IDLE(0) 滚动停止
		else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = false;
		}
	}

	/**
	 * Errors from adding or removing the footer are caught and logged. The loading footer is added
	 * as not selectable.
	 */
	public final void setLoadingVisible(boolean visible) {
		try {
			if (visible) {
				listView.addFooterView(loadingFooter, null, false);
			} else {
				listView.removeFooterView(loadingFooter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("lin", e.toString());
		}
	}

	public final View getRetryView() {
		return retryFooter;
	}

	public final void setRetryVisible(boolean visible) {
		if (visible) {
			listView.addFooterView(retryFooter);
		} else {
			listView.removeFooterView(retryFooter);
		}
	}

	/**
	 * Stores the batch size in pageSize for the short-page check in onScroll, then hides the
	 * loading footer and refreshes the list.
	 */
	public final void appendItems(ArrayList<T> nitems) {
		for (T item : nitems) {
			items.add(item);
		}
		pageSize = nitems.size();

		setLoadingVisible(false);
		notifyDataSetChanged();
	}

	/**
	 * Inserting at positions 0..n-1 keeps the batch in its own order ahead of the existing items.
	 * pageSize is left unchanged.
	 */
	public final void prependItems(ArrayList<T> nitems) {
		for (int i = 0; i < nitems.size(); i++) {

			items.add(i,nitems.get(i));
		}
		setLoadingVisible(false);
		notifyDataSetChanged();
	}
}
