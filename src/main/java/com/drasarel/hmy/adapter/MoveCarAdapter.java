package com.drasarel.hmy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.HandCarInfo;

import java.util.List;

/**
 * One key of the plate keyboard per cell; the GridView's item click handles the key.
 */
public class MoveCarAdapter extends BaseAdapter {

	private Activity activity;
	private List<HandCarInfo> data;

	public MoveCarAdapter(Activity activity, List<HandCarInfo> data) {
		this.activity = activity;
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_gv_move_car, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.item_move_car);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(data.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

}
