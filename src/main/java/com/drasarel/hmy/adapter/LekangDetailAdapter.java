/*
 * Binds a list of TdsRsaInfo records to rows of the lekang_user_list_item layout, one row per
 * record. getView inflates a row only when no recycled view is passed in, keeps its three
 * TextViews in a ViewHolder stored as the view's tag, and then fills them from the record at that
 * position. A non-empty state is shown in the lekang_btn_add color. An empty or null state is
 * replaced by a fixed text shown in black.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.TdsRsaInfo;

import java.util.List;

public class LekangDetailAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept as given, not copied, so getCount reads its current size on each
	 * call and changes show once the list is redrawn.
	 */
	private List<TdsRsaInfo> data;

	public LekangDetailAdapter(Context context, List<TdsRsaInfo> data) {
		this.context = context;
		this.data = data;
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
			convertView = View.inflate(context, R.layout.lekang_user_list_item,
					null);
			viewHolder.tdsname = (TextView) convertView
					.findViewById(R.id.tdsname);
			viewHolder.lekangstate = (TextView) convertView
					.findViewById(R.id.lekangstate);
			viewHolder.lekangdt = (TextView) convertView
					.findViewById(R.id.lekangdt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The record is read by position on every bind, including for recycled rows, so each row
		// always reflects its current entry.
		TdsRsaInfo item = data.get(position);
		viewHolder.tdsname.setText(item.tdsname);
		// Both branches set the text and the color, so a recycled row never keeps the previous
		// row's color.
		if (item.lekangstate != null && !item.lekangstate.equals("")) {
			viewHolder.lekangstate.setText(item.lekangstate);
			viewHolder.lekangstate.setTextColor(context.getResources().getColor(
					R.color.lekang_btn_add));
		} else {
			viewHolder.lekangstate.setText("体检结果正常");
			viewHolder.lekangstate.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		// A null or empty lekangdt clears the date, so a recycled row never keeps another row's
		// date.
		if (item.lekangdt != null && !item.lekangdt.equals("")) {
			viewHolder.lekangdt.setText(item.lekangdt);
		} else {
			viewHolder.lekangdt.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tdsname;
		TextView lekangstate;
		TextView lekangdt;
	}
}
