/*
 * Fills the episode grid with one cell per EducationalVideoS_Info, labelled with its episode_no,
 * and draws the cell at index as selected. The caller moves the selection with Setindex; the
 * following notifyDataSetChanged redraws every visible cell, so the old cell loses its highlight.
 */
package com.drasarel.hmy.educationalvideo;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;

import java.util.ArrayList;

/**
 * Episode grid cells "第N集". The cell at index is drawn selected; it starts at 0 because
 * DramaView preselects the first episode.
 */
public class DramaView_adapter extends BaseAdapter {
	private Activity context;
	private ArrayList<EducationalVideoS_Info> data;
	/**
	 * A position in data, not an episode number: with episodes 5, 6 and 7, index 0 marks 第5集.
	 */
	private int index = 0;

	public DramaView_adapter(Activity context,
			ArrayList<EducationalVideoS_Info> data, Activity activity) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Cells are recycled with a ViewHolder kept in the tag, so the two child views are looked
		// up only once per cell.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_dramaview_adapter,
					null);
			viewHolder.grid_re = (RelativeLayout) convertView
					.findViewById(R.id.grid_re);
			viewHolder.grid_text = (TextView) convertView
					.findViewById(R.id.grid_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.grid_text.setText("第" + data.get(position).episode_no + "集");
		// The selected episode is green (0xff30a91e, as the tabs of EducationalVideo) with white
		// text; the others are white with black text.
		if (position == index) {
			viewHolder.grid_re.setBackgroundColor(0xff30a91e);
			viewHolder.grid_text.setTextColor(Color.WHITE);
		} else {
			// Resetting to white matters because a recycled cell may still carry the selected
			// colours.
			viewHolder.grid_re.setBackgroundColor(Color.WHITE);
			viewHolder.grid_text.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	/**
	 * Records the selected position; call notifyDataSetChanged to redraw.
	 */
	public void Setindex(int index) {
		// Any value is stored; a value outside 0 to count minus one leaves no cell selected.
		this.index = index;
	}

	class ViewHolder {
		RelativeLayout grid_re;
		TextView grid_text;
	}
}
