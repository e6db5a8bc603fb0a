/*
 * Lists UserFloorInfo entries by biotope_name and draws in green the one whose name equals
 * titleString, and the rest in black. Callers change the highlighted entry through setTitleString.
 * The new color shows only when rows are bound again, for example after notifyDataSetChanged.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserFloorInfo;

import java.util.List;

public class MainFloorAdapter extends BaseAdapter {

	private Context context;
	private List<UserFloorInfo> data;
	private String titleString;

	public MainFloorAdapter(Context context, List<UserFloorInfo> data,
			String titleString) {
		this.context = context;
		this.data = data;
		this.titleString = titleString;
	}

	@Override
	public int getCount() {
		return data.size();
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
			convertView = View.inflate(context, R.layout.item_main_floor, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.floor_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// equals is called on the item's name, so a null biotope_name throws here. A null
		// titleString simply matches no row.
		if (data.get(position).biotope_name.equals(titleString)) {
			viewHolder.textView.setTextColor(0xff52a62c);
		} else {
			viewHolder.textView.setTextColor(Color.BLACK);
		}
		// Color and text are both set on every bind, so a recycled row does not keep the previous
		// row's highlight.
		viewHolder.textView.setText(data.get(position).biotope_name);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

}
