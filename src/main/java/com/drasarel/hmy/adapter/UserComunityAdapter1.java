package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserFloor1Info;

import java.util.List;

/**
 * Spinner rows of buildings by building_name. UserComunityAdapter2 shows the same rows by
 * room_no.
 */
public class UserComunityAdapter1 extends BaseAdapter {

	protected Context context;
	protected List<UserFloor1Info> data;

	public UserComunityAdapter1(Context context, List<UserFloor1Info> data) {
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
		viewHolder.textView.setText(getName(data.get(position)));
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}

	protected String getName(UserFloor1Info info) {
		return info.building_name;
	}

}
