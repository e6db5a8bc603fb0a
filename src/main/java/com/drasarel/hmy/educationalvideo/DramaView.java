/*
 * Shows a video's episodes in a grid. When an episode is tapped, it stores that episode's
 * save_name on the owning EducationalVideo, swaps that screen's preview image, hands the position
 * to the adapter and redraws the grid. The constructor needs a non-empty list, because it
 * preselects the first episode's save_name.
 */
package com.drasarel.hmy.educationalvideo;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.view.BaseContent;

import java.util.ArrayList;

public class DramaView extends BaseContent {

	private ArrayList<EducationalVideoS_Info> data;
	private GridView dv_grid;
	private DramaView_adapter adapter;
	private EducationalVideo video;

	public DramaView(Activity activity, int resourceID,
			ArrayList<EducationalVideoS_Info> data, EducationalVideo video) {
		super(activity, resourceID);
		this.data = data;
		this.video = video;
		video.save_name = data.get(0).save_name;
		// findID has to run before Listener and InData, since both use dv_grid.
		findID();
		Listener();
		InData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void findID() {
		super.findID();
		dv_grid = (GridView) findViewById(R.id.dv_grid);
	}

	@Override
	public void Listener() {
		super.Listener();
		dv_grid.setOnItemClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		adapter = new DramaView_adapter(activity, data, activity);
		dv_grid.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		super.onItemClick(parent, view, position, id);
		video.save_name = data.get(position).save_name;
		video.ChangeView(data.get(position).img_save_name);
		adapter.Setindex(position);
		System.out.println("data-" + data.get(position).save_name);
		adapter.notifyDataSetChanged();

	}

}
