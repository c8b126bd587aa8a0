/*
 * Shows a fixed grid of twelve game categories. Each category is built from one index of two
 * string arrays, paired with a drawable. A tap opens RomListActivity with a "type" extra that
 * selects the filter.
 */
package com.lin.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.leo.fc.R;
import com.lin.adapter.ResourceIconAdapter;
import com.lin.inter.BaseActivity;
import com.lin.model.ResourceItem;

import java.util.ArrayList;

public class ActivityType extends BaseActivity implements OnItemClickListener {
	private GridView gridView;
	private ResourceIconAdapter adapter;

	public void findView() {
		setContentView(R.layout.image_lian);
		gridView = (GridView) findViewById(R.id.gridview);
	}

	public void addAction() {
		gridView.setOnItemClickListener(this);
	}

	public void doPostExecute() {
		ArrayList<ResourceItem> nes = new ArrayList<ResourceItem>();

		// Both arrays need at least 12 entries, or the lines below throw. Entry i of each array
		// describes the same category.
		String[] cats = getResources().getStringArray(R.array.type_cat);
		String[] names = getResources().getStringArray(R.array.type_cname);

		nes.add(new ResourceItem(cats[0], R.drawable.all, names[0]));
		nes.add(new ResourceItem(cats[1], R.drawable.action, names[1]));
		nes.add(new ResourceItem(cats[2], R.drawable.shooting, names[2]));
		nes.add(new ResourceItem(cats[3], R.drawable.adventure, names[3]));
		nes.add(new ResourceItem(cats[4], R.drawable.rpg, names[4]));
		nes.add(new ResourceItem(cats[5], R.drawable.strategy, names[5]));
		nes.add(new ResourceItem(cats[6], R.drawable.sport, names[6]));
		nes.add(new ResourceItem(cats[7], R.drawable.racing, names[7]));
		nes.add(new ResourceItem(cats[8], R.drawable.puzzle, names[8]));
		nes.add(new ResourceItem(cats[9], R.drawable.fighting, names[9]));
		nes.add(new ResourceItem(cats[10], R.drawable.slg, names[10]));
		nes.add(new ResourceItem(cats[11], R.drawable.chinese, names[11]));

		adapter = new ResourceIconAdapter(this, nes);
		gridView.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ResourceItem resource = adapter.getInfo(position);
		Intent intent = new Intent(this, RomListActivity.class);
		// Position 11 sends "1", which RomListActivity turns into the isChinese filter. Position 0
		// sends no type, so the list is unfiltered. Every other position sends the item's label.
		if(position==11) {
			intent.putExtra("type", "1"); 
	 	} else if (position > 0 ) {
		    	intent.putExtra("type", resource.label);   
		}
	 	 
		startActivity(intent);
	}
 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
