/*
 * Base for adapters that show one line of text per item. Subclasses supply the row layout, the id
 * of its TextView and getName, and getView fills that TextView from the item at the position.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text per row, inflated from a layout with one TextView: the base of the spinner adapters
 * (UserComunityAdapter, UserComunityAdapter1/2, UserRoomAdapter) and of MoveCarAdapter.
 */
abstract class NameAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> data;
	private int layout, textId;

	NameAdapter(Context context, List<T> data, int layout, int textId) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.textId = textId;
	}

	/** The text that a row shows */
	protected abstract String getName(T info);

	@Override
	public int getCount() {
		// data must not be null; an empty list gives no rows.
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
		// Recycled rows are reused as they are, since every row shares one layout and only its
		// text changes.
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(getName(data.get(position)));
		return convertView;
	}

}
