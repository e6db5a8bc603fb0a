/*
 * Lists PropertyBookInfo contacts as one text line each: the name, an optional title in
 * parentheses, then a colon and the mobile number. getItem returns the entry itself, while
 * getItemId always returns 0.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.PropertyBookInfo;

import java.util.List;

public class PropertyBookAdapter extends BaseAdapter {

	private Context context;
	private List<PropertyBookInfo> data;
	/**
	 * Holds the entry of the row being bound. getView overwrites it at the start of each call and
	 * reads it only within that call.
	 */
	private PropertyBookInfo info;

	public PropertyBookAdapter(Context context, List<PropertyBookInfo> data) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		info = data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_property_book,
					null);
			viewHolder.phone_name = (TextView) convertView
					.findViewById(R.id.property_phone_name);

			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.property_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is trimmed first, so a title made only of spaces counts as empty. Name "N",
		// title "  " and mobile "M" give "N:M", while title "T" gives "N(T):M".
		String title = info.title;
		if (title != null) {
			title = title.trim();
		}
		if (!TextUtils.isEmpty(title)) {
			// Plain string concatenation is used, so a null contact_name or contact_mobile appears
			// as the text "null".
			viewHolder.phone_name.setText(info.contact_name + "(" + title + ")"
					+ ":" + info.contact_mobile);
		} else {
			viewHolder.phone_name.setText(info.contact_name + ":"
					+ info.contact_mobile);
		}
		return convertView;
	}

	class ViewHolder {
		TextView phone_name;
		ImageView imageView;
	}
}
