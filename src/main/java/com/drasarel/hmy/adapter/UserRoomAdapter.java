package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserRoomInfo;

import java.util.List;

/**
 * Spinner rows of room numbers.
 */
public class UserRoomAdapter extends BaseAdapter {

	private Context context;
	private List<UserRoomInfo> data;

	public UserRoomAdapter(Context context, List<UserRoomInfo> data) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user_comunity, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.user_Comunity_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(data.get(position).room_no);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

}
