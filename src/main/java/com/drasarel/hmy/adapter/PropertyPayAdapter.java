/*
 * Shows a fixed list of five rows, each taking an icon, a title and a date from three parallel
 * arrays at the same index. The row count comes from the icon array, and each bind sets all three
 * views, so recycled rows carry nothing over from earlier rows.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertyPayAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * array_ico, title and time are read at the same index, and getCount returns the length of
	 * array_ico. The other two arrays must be at least as long, or getView throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	private int array_ico[] = { R.drawable.pay, R.drawable.ems,
			R.drawable.goverment, R.drawable.notice, R.drawable.heart };
	private String title[] = { "本月水，电，煤费用账目一览表",
			"您有一件来自顺丰速运的快递", "厦门市全面展开春季卫生清洁工作", "社区将举办广场舞比赛",
			"春季踏青好去处，业主们行动起来" };
	private String time[] = { "2014-3-23", "2014-3-23", "2014-3-23", "2014-3-23",
			"2014-3-24" };

	public PropertyPayAdapter(Context context,
			ArrayList<HashMap<String, String>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return array_ico.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.event_view_list_item, null);
			viewHolder.show_ico = (ImageView) convertView
					.findViewById(R.id.img_ico);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_time.setText(time[position]);
		viewHolder.tv_title.setText(title[position]);
		// The icon is set as the view's background, not as its image source.
		viewHolder.show_ico.setBackgroundResource(array_ico[position]);
		return convertView;
	}

	class ViewHolder {
		private TextView tv_time;
		private TextView tv_title;
		private ImageView show_ico;
	}
}
