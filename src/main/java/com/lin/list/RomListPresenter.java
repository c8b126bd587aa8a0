/*
 * Loads pages of app records from RomManager on background tasks and feeds them into an attached
 * PageView. attach starts the first-page task, or replays already loaded items into a new view;
 * loadMore starts a next-page task. Each task reports a status code to onResult on the UI thread.
 * onResult updates the list, the progress and reload views, and wires retry buttons that restart
 * the failed task. pageNo, items, totalPages and loading are shared between the tasks and
 * onResult.
 */
package com.lin.list;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.leo.fc.R;
import com.lin.model.AppInfo;
import com.lin.rom.db.RomManager;
import com.lin.util.Config;

import java.util.ArrayList;
import java.util.HashMap;

public final class RomListPresenter implements PageLoader<AppInfo>,
		ResultCallback {
	private int totalPages;
	private boolean loading;
	private int lastPageSize;
	private int maxItems;
	private Activity activity;
	PageLoader.PageView<AppInfo> view;
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	Handler handler;

	/**
	 * Status codes: 1 means next page loaded, 2 first page loaded, 0 first page failed, -1 next
	 * page failed, and 3 items to prepend. States 1 and 2 keep the first non-zero total they
	 * receive.
	 */
	@Override
	public void onResult(int state, Object o) {
		PageResult<AppInfo> result = (PageResult) o;
		if (state == 1) {
			loading = false;
			if (totalPages == 0) {
				totalPages = result.total;
			}
			items.addAll(result.items);
			// 添加到adapter里

			view.appendItems(result.items);
		} else if (state == 2) {// 第一页

			// 显示页
			activity.findViewById(R.id.list).setVisibility(View.VISIBLE);
			// 设置开始Handler
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 74565;
				handler.sendMessage(msg);
			}

			// An empty first page still goes to appendItems, which sets the adapter's pageSize to
			// 0, so scrolling never requests more.
			if (result.items.size() == 0) {
				
				activity.findViewById(R.id.load).setVisibility(
						View.GONE);
				view.setLoadingVisible(false);
				// 添加到adapter里
				view.appendItems(result.items);
			}else{
				
				activity.findViewById(R.id.load).setVisibility(
						View.GONE);
				loading = false;
				if (totalPages == 0) {
					totalPages = result.total;
				}
				items.addAll(result.items);
				// 添加到adapter里
				view.appendItems(result.items);
			}

		} else if (state == 0) {// 第一页(完全加载不了)异常
			
			activity.findViewById(R.id.load).setVisibility(View.GONE);
			final View reloadView = activity.findViewById(
					R.id.reload);
			reloadView.setVisibility(View.VISIBLE);
			view.setLoadingVisible(false);
			Button btnReload = (Button) reloadView
					.findViewById(R.id.btn_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reloadView.setVisibility(View.GONE);
					// 异步取页数（暂设）
					new LoadFirstPageTask(RomListPresenter.this)
							.execute();

				}
			});
		} else if (state == -1) {// 加载更多异常
			// The loading flag stays true here, so the adapter requests no other page until the
			// retry button restarts the task.
			view.setLoadingVisible(false);
			view.setRetryVisible(true);
			Button btnReload = (Button) (view.getRetryView()
					.findViewById(R.id.btn_reload));
			btnReload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					view.setRetryVisible(false);
					// 异步取页数（暂设）
					new LoadMoreTask(RomListPresenter.this)
							.execute(items.size());
				}
			});
		} else if (state == 3) {// 向上加载
			activity.findViewById(R.id.load)
			.setVisibility(View.GONE);
			loading = false;
			totalPages = result.total;
			items.addAll(result.items);
			view.prependItems(result.items);
			
			// 显示页
			activity.findViewById(R.id.list).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getTotalPages() {
		return totalPages;
	}

	private int pageNo;
	Config config;
	private HashMap<String, String> params;
	private RomManager romManager;

	public RomListPresenter(Activity activity, HashMap<String, String> params) {
		this.activity = activity;
		config = Config.getInstance(activity.getApplicationContext());
		this.params = params;
		romManager = RomManager.getInstance(activity);
	}

	/**
	 * With no items yet, stores the view and fetches the first page. Otherwise it replays the
	 * cached items into the new view without a fetch.
	 */
	@Override
	public void attach(PageView<AppInfo> view) {

		// 如果已经加载过数据，View重启，读取集合到List
		if (items.isEmpty()) {

			this.view = view;
			// 异步取页数（暂设）

			new LoadFirstPageTask(this).execute();
		} else {

			// 附加到adapter中等待显示
			view.appendItems(items);
		}
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void loadMore(PageView<AppInfo> view) {
		// maxItems is 0 until the first-page task sets it to 10000, so no next page is fetched
		// before that.
		if (items.size() < maxItems) {
			loading = true;

			this.view = view;
			// 异步取页数（暂设）

			new LoadMoreTask(this).execute(items.size());
		}
	}

	/**
	 * 加载更多
	 * 
	 */
	final class LoadMoreTask extends
			AsyncTask<Object, Object, PageResult<AppInfo>> {

		private ResultCallback<PageResult<AppInfo>> callback;

		private LoadMoreTask(ResultCallback<PageResult<AppInfo>> callback) {
			this.callback = callback;
		}

		@Override
		protected PageResult<AppInfo> doInBackground(Object... params) {
			return fetchNextPage();
		}

		private PageResult<AppInfo> fetchNextPage() {

			PageResult<AppInfo> result = null;
			try {
				// pageNo advances before the query and is stepped back on any exception, so a
				// retry asks for the same page.
				pageNo = pageNo + 1;
				params.put("pageNo", pageNo + "");
				params.put("pageSize", String.valueOf(15));

				// The "type" parameter is passed as the category filter and "isChinese" as the
				// type filter. The page size is fixed at 15.
				ArrayList<AppInfo> array = romManager.queryRomPage(pageNo,15,params.get("type"),params.get("keyword"),params.get("isChinese"));
				
				// 最后一页
				lastPageSize = array.size();
				result = new PageResult<AppInfo>();
				result.items = array;
			} catch (Exception e) {
				// 重试时再取这一页
				pageNo = pageNo - 1;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PageResult<AppInfo> result) {
			// A null result means the query threw. It is reported as -1 so onResult shows the
			// retry footer.
			if (result == null) {
				callback.onResult(-1, result);
			} else {
				callback.onResult(1, result);
			}
		}

	}

	final class LoadFirstPageTask
			extends
			AsyncTask<Object, Object, PageResult<AppInfo>> {
		private ResultCallback<PageResult<AppInfo>> callback;

		private LoadFirstPageTask(ResultCallback<PageResult<AppInfo>> callback) {
			this.callback = callback;

		}

		@Override
		protected PageResult<AppInfo> doInBackground(Object... params) {
			return fetchFirstPage();
		}

		private PageResult<AppInfo> fetchFirstPage() {

			PageResult<AppInfo> result = null;

			try {
				// Resetting pageNo to 1 makes later next-page tasks continue from page 2. The
				// reported total is fixed at maxItems rather than counted.
				pageNo = 1;
				maxItems = 10000;

				ArrayList<AppInfo> array = romManager.queryRomPage(pageNo,15,params.get("type"),params.get("keyword"),params.get("isChinese"));
				// 最后一页
				lastPageSize = array.size();

				result = new PageResult<AppInfo>();

				result.total = maxItems;
				result.items = array;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PageResult<AppInfo> result) {
			if (result == null) {
				callback.onResult(0, result);
			} else {
				callback.onResult(2, result);
			}
		}
	}


}
