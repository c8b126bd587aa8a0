/*
 * Shows a grid of games and opens the chosen one in EmulatorActivity. doPostExecute starts
 * LoadGamesTask. In the background the task gets the RomManager instance and queries the game
 * list. Back on the UI thread it builds the IconAdapter and hides the load indicator. A tap copies
 * that game's zip from assets into a local folder, launches the emulator on that file, and records
 * the time through the same RomManager.
 */
package com.lin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.leo.fc.EmulatorActivity;
import com.leo.fc.R;
import com.lin.adapter.IconAdapter;
import com.lin.inter.BaseActivity;
import com.lin.model.AppInfo;
import com.lin.rom.db.RomManager;
import com.lin.util.MarketUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class ActivityList extends BaseActivity implements OnItemClickListener { 
	private GridView gridView;

	private IconAdapter adapter;
	private RomManager gameDao; 
	private ArrayList<AppInfo> games;
	long startTime;
	
	public void findView() {
		
		setContentView(R.layout.image_lian);
		gridView = (GridView) findViewById(R.id.gridview);
		// The load indicator stays visible until LoadGamesTask.onPostExecute hides it.
		findViewById(R.id.load).setVisibility(View.VISIBLE); 
	}

	public void doPostExecute() {  
		startTime = System.currentTimeMillis();
		new LoadGamesTask().execute("");
	}

	public void addAction() {
		gridView.setOnItemClickListener(this);
	  
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		// 启动ACTION
		 AppInfo info = adapter.getInfo(position);
		 
		 // updateAddTime runs after this try block, so the game's time is recorded even when the
		 // copy or the launch throws.
		 try {
			 
             // 从 assets 读取游戏压缩包
			 InputStream inputStream = getAssets().open("data/games/" + info.name + ".zip");
			 // 写入本地目录
			 File fileDir = new File(MarketUtils.getFilePath(this));
			 File file = new File(fileDir, info.name
			            + ".zip");
	            // Any zip left from an earlier tap is removed, so the emulator always gets a fresh
	            // copy from assets.
	            if (file.exists()) {
	                file.delete();
	            }
	            FileOutputStream fos = null;
	            try {
		            fos = new FileOutputStream(file);
		            byte[] buffer     = new byte[4096];
		            int    readLen    = 0;
		            // read returns -1 only at end of stream, so the copy goes chunk by chunk. For
		            // example, a 10000-byte zip is written as 4096, 4096 and 1808 bytes.
		            while ((readLen = inputStream.read(buffer)) >= 0) {
		            	fos.write(buffer, 0, readLen);
		            	fos.flush();
		            }
	            } finally {
		            // Both streams are closed even if a write fails, and fos only if it was
		            // opened.
		            inputStream.close();
		            if (fos != null) {
		            	fos.close();
		            }
	            }
			 // The intent names the file Uri and the explicit EmulatorActivity component, so no
			 // other app is chosen.
			 Intent intent = new Intent(Intent.ACTION_VIEW, 
			            Uri.fromFile(file), this, EmulatorActivity.class);
			 startActivity(intent);
        } catch (Exception ignored) { ignored.printStackTrace();}		 
		// 最近采用时间
		 gameDao.updateAddTime(adapter.getInfo(position)); 
		 
	}

	/**
	 * doInBackground always returns null. onPostExecute checks the games field instead.
	 */
	final class LoadGamesTask extends AsyncTask<String, Object, String> {
		@Override
		protected final String doInBackground(String... params) {
			return loadGames();
		}

		@Override
		protected final void onPostExecute(String result) {
			super.onPostExecute(result); 
			
			// games stays null if the query threw. The grid is then left without an adapter, but
			// the indicator is still hidden.
			if (games != null ) {
				adapter = new IconAdapter(getContext(), games);
	    		gridView.setAdapter(adapter);
			}   
			findViewById(R.id.load).setVisibility(View.GONE);
		}

		private String loadGames(){  
			try {
				// gameDao is set here, off the UI thread. onItemClick later relies on it.
				gameDao = RomManager.getInstance(getContext()); 
				games = gameDao.queryNewRoms(null);
			} catch (Exception e) {
				e.printStackTrace();
			}  
			return null;
		}
	 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Returning false without calling super leaves every key unhandled here, including Back's
		// default finish.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 
}
