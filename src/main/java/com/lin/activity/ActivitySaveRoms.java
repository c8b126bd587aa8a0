/*
 * Shows saved ROMs from RomDao in a grid sorted by the initial of their name. A letter bar on the
 * side jumps to a section, and a floating overlay shows the touched letter. onResume runs
 * LoadRomsTask when the list is missing or its size differs from the DAO count. The task sorts the
 * ROMs and builds a letter list that matches them index for index. A tap stamps addtime, saves the
 * ROM and launches its .nes file. A long press opens a delete confirmation dialog. The overlay is
 * added to the WindowManager in doPostExecute and removed in onDestroy.
 */
package com.lin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.leo.fc.EmulatorActivity;
import com.leo.fc.R;
import com.lin.adapter.IndexAdapter;
import com.lin.inter.BaseActivity;
import com.lin.model.AppInfo;
import com.lin.rom.db.RomDao;
import com.lin.util.AppUtils;
import com.lin.util.MarketConstants;
import com.lin.view.MyLetterListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ActivitySaveRoms extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener {
	private GridView gridView;
	private ArrayList<AppInfo> roms;
	private RomDao savedRomDao;
	private IndexAdapter adapter;
	private MyLetterListView letterListView; 
	private HideOverlayTask hideOverlayTask;
 
	/**
	 * After each load, entry i holds the initial of roms[i]. The list starts empty, so a letter
	 * touched before the first load maps to -1.
	 */
	private ArrayList<String> sectionLetters = new ArrayList<String>();

	public void findView() {
		setContentView(R.layout.image_search);
		gridView = (GridView) findViewById(R.id.gridview);
		letterListView = (MyLetterListView) findViewById(R.id.letterListView); 
		findViewById(R.id.load).setVisibility(View.VISIBLE); 
	}

	public void doPostExecute() {
		savedRomDao = RomDao.getInstance(this);
		letterListView.setOnTouchingLetterChangedListener(new LetterListener());
	    // 往 WindowManager 中添加一个 TextView 
	 
		LayoutInflater inflater =  LayoutInflater.from(this);
		// The view is inflated with no parent because it is attached straight to the
		// WindowManager, not to this layout.
		overlayText = (TextView) inflater.inflate(R.layout.overlay, null);
		hideOverlayTask = new HideOverlayTask();
	    overlayText.setVisibility(View.INVISIBLE);
	    // NOT_TOUCHABLE and NOT_FOCUSABLE let touches and focus pass through to the grid and the
	    // letter bar under the overlay.
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	    		 WindowManager.LayoutParams.WRAP_CONTENT,
	             WindowManager.LayoutParams.WRAP_CONTENT,
	             WindowManager.LayoutParams.TYPE_APPLICATION,
	             WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
	             		| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
	             PixelFormat.TRANSLUCENT); 
	        WindowManager windowManager = (WindowManager)
	        getSystemService(WINDOW_SERVICE);
	        // This window view is removed again in onDestroy. Keep the two in step.
	        windowManager.addView(overlayText, lp); 
	}

	public void addAction() {
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// addtime is set to now and saved before the launch, so the record reflects the last use
		// even if the launch fails.
		AppInfo rom = this.adapter.getInfo(position);
		// 更新数据
		rom.addtime = AppUtils.formatDate(new Date());
		savedRomDao.saveRom(rom); 
		// 启动ACTION
		try {
			// The ROM is expected as fileName plus ".nes" inside USE_ROMS.
			File file = new File(MarketConstants.USE_ROMS, rom.fileName + ".nes");
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.fromFile(file), this, EmulatorActivity.class);
			startActivity(intent);
		} catch (Exception ignored) { ignored.printStackTrace();}
	}

	final class LoadRomsTask extends AsyncTask<String, Object, String> {
		/**
		 * The letters are built off the UI thread and only move into sectionLetters in
		 * onPostExecute, together with the new adapter.
		 */
		private ArrayList<String> letters;

		@Override
		protected final String doInBackground(String... params) {
			return loadRoms();
		}

		@Override
		protected final void onPostExecute(String result) {
			super.onPostExecute(result);
			findViewById(R.id.load).setVisibility(View.GONE);
			// If the query gave null, the old adapter and letters stay. The load indicator is
			// hidden either way.
			if (roms != null) {
				sectionLetters = letters;
				adapter = new IndexAdapter(getContext(), roms);
				gridView.setAdapter(adapter);
			}
		}

		private String loadRoms() {
			roms = savedRomDao.queryAllRoms();
			letters = new ArrayList<String>();
			try {
				// The same locale check picks the comparator here and the way each letter is built
				// below, so the sort order and the letters agree.
				if(AppUtils.isEnglish(getContext())) {
					Collections.sort(roms, new EnglishComparator());
				}else {
					Collections.sort(roms, new PinyinComparator());
				}
				for (AppInfo rom : roms) {
					if(AppUtils.isEnglish(getContext())) {//如果是英文
						// A missing or blank English name is indexed under "Z". EnglishComparator
						// also treats a null ename as "Z".
						if(rom.ename != null && rom.ename.trim().length() > 0) {
							letters.add(rom.ename.trim().charAt(0) + "");
						}else {
							letters.add("Z");
						}
					} else {
						// Chinese names are indexed by cn2FirstSpell of their first character.
						letters.add(AppUtils.cn2FirstSpell(rom.name.substring(0,1))); 
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onResume() {
		com.umeng.a.a.b(this);
		// The reload is triggered by count only. For example, 12 loaded ROMs against a DAO count
		// of 13 after a save elsewhere starts a reload. A delete plus an add leaves the count
		// equal and does not.
		if (roms == null || roms.size() != savedRomDao.countRoms()) {
			new LoadRomsTask().execute("");
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlayText);
		super.onDestroy();
	}

	private AppInfo selectedRom;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 100 is the delete confirmation requested by onItemLongClick.
		if (id == 100) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle(getString(R.string.msg_delete) + selectedRom.name);
				builder.setCancelable(true);
				builder.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int which) {
								if (selectedRom != null) {
									 // The ROM is deleted from the DAO, then from the in-memory
									 // list, and then the adapter is told to redraw.
									 savedRomDao.deleteRom(selectedRom);
									 roms.remove(selectedRom);
									 adapter.notifyDataSetChanged();
								}
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				return builder.create();
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
		return super.onCreateDialog(id);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		selectedRom = adapter.getInfo(position);
		// removeDialog drops the cached dialog, so onCreateDialog builds it again with the current
		// selectedRom name in the title. showDialog alone would reuse the old title.
		removeDialog(100);
		showDialog(100);
		return true;
	}

	Handler handler = new Handler();
	private TextView overlayText;

	private final class LetterListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		 
		public final void onTouchingLetterChanged(String s) { 
			//更新文本内容
			int position = sectionLetters.indexOf(s);
			gridView.setSelection(position);
		    overlayText.setText(s);
		    overlayText.setVisibility(View.VISIBLE);

		    //延时消失
		    handler.removeCallbacks(hideOverlayTask);
		    handler.postDelayed(hideOverlayTask, 1500);
		}

	}

	/**
	 * Only the first char of each name's first-character spelling is compared. Ties return 0, so
	 * Collections.sort, which is stable, keeps the DAO order within a letter. Any exception
	 * returns 1.
	 */
	final class PinyinComparator implements Comparator {
		public final int compare(Object o1, Object o2) {
			return compareByPinyinInitial((AppInfo) o1, (AppInfo) o2);
		}
		private int compareByPinyinInitial(AppInfo appInfo1,
				AppInfo appInfo2) {

			try {
				String s1 =  AppUtils.cn2FirstSpell(appInfo1.name.substring(0, 1)); 
				String s2 =  AppUtils.cn2FirstSpell(appInfo2.name.substring(0, 1)); 
				// The raw char difference is reduced to -1, 0 or 1.
				int result = s1.charAt(0) - s2.charAt(0);
				if (result < 0) {
					return -1;
				} else if (result == 0) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception e) {
				return 1;
			}

		}
	}
	
	final class EnglishComparator implements Comparator {
		public final int compare(Object o1, Object o2) {
			return compareByEnglishInitial((AppInfo) o1, (AppInfo) o2);
		}
		private int compareByEnglishInitial(AppInfo appInfo1,AppInfo appInfo2) {

			try {
				// The comparison uses raw char codes, so case matters: 'a' (97) sorts after 'Z'
				// (90). An empty ename makes charAt throw, which returns 1.
				String s1 =  appInfo1.ename == null ?"Z":  appInfo1.ename; 
				String s2 =  appInfo2.ename == null ?"Z": appInfo2.ename ; 
				int result = s1.charAt(0) - s2.charAt(0);
				if (result < 0) {
					return -1;
				} else if (result == 0) {
					return 0;
				} else {
					return 1;
				}
			} catch (Exception e) {
				return 1;
			}

		}
	}

	/**
	 * Posted by LetterListener to hide the letter overlay after the delay.
	 */
	private final class HideOverlayTask implements Runnable { 
				public final void run() {
					overlayText.setVisibility(View.GONE);
				}
			
	}

}
