/*
 * Shows a paged ROM list through DownloadAdapter, which is driven by a RomListPresenter built from
 * a filter map. The first list uses the "type" extra. The search button builds a new presenter and
 * adapter from the keyword, or from the type filter again when the box is empty.
 */
package com.lin.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.leo.fc.R;
import com.lin.adapter.DownloadAdapter;
import com.lin.inter.BaseActivity;
import com.lin.list.RomListPresenter;

import java.util.HashMap;

public class RomListActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private DownloadAdapter adapter;
	private RomListPresenter loader;
	private EditText searchBox;

	public void findView() {
		setContentView(R.layout.ac_tab_type_list);
		listView = (ListView) findViewById(R.id.list);
		searchBox = (EditText) findViewById(R.id.txtSearch);
	}

	public void addAction() {
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_clern).setOnClickListener(this);
 
	}

	public void doPostExecute() {
		HashMap<String, String> options = new HashMap<String, String>();
		String type = getIntent().getStringExtra("type");
		// The extra maps this way: null adds no option and lists everything, "1" adds isChinese=1,
		// and any other value is passed as type.
		if ( type != null && !type.equals("1")) {
			options.put("type", type);
		} else if(type!= null && type.equals("1")) {
			options.put("isChinese", "1");
		} 
		loader = new RomListPresenter(RomListActivity.this, options);
		adapter = new DownloadAdapter(listView, this, R.layout.loading, R.layout.reloading,
				loader);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);

	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.btn_search: {
			String keyword = searchBox.getText().toString().trim();
			HashMap<String, String> options = new HashMap<String, String>();
			// An empty keyword falls back to the same type filter as doPostExecute. A non-empty
			// keyword replaces that filter.
			if (keyword.trim().length() == 0) {
				String type = getIntent().getStringExtra("type");
				try {
					if ( type != null && !type.equals("1")) {
						options.put("type", type); 
					} else if( type!= null && type.equals("1") ) {
						options.put("isChinese", "1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				options.put("keyword", keyword);
			}
			loader = new RomListPresenter(RomListActivity.this, options);
			// The new adapter is also set as the scroll listener, as in doPostExecute, so each
			// search fully replaces the old list wiring.
			DownloadAdapter searchAdapter = new DownloadAdapter(listView, this, R.layout.loading, R.layout.reloading,
					loader);
			listView.setAdapter(searchAdapter);
			listView.setOnScrollListener(searchAdapter);
			break;
		}
		case R.id.btn_clern:
			searchBox.setText("");
			break;
		default:
			break;
		}
	}

	 

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// stopServiceIfIdle is called on the adapter created in doPostExecute.
			adapter.stopServiceIfIdle();
		}
		super.onDestroy();
	}

}
