/*
 * Lists PropertyPayInfo entries with a title and a time, and opens PropertyPayDealHistory with the
 * entry's id when a row is tapped. A click also marks the row: its "new" image is hidden, its text
 * turns blue and its background is highlighted. The previously clicked row gets its default colors
 * back if its holder still shows it. Rows are reached through listItem, the position-indexed list
 * of holders filled by getView, so a row must have been bound before its click can find it.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.PropertyPayDealHistory;
import com.drasarel.hmy.info.PropertyPayInfo;

import java.util.ArrayList;
import java.util.List;

public class PropertyPayHistoryAdapter extends BaseAdapter {

	private List<PropertyPayInfo> data;
	private Context context;

	/**
	 * wygg_title and wygg_time only carry the current position's values from the top of getView
	 * down to the setText calls.
	 */
	private String wygg_title;
	private String wygg_time;
	/**
	 * Each bind stores its holder at the row's position, and MyClickListener indexes this list by
	 * row position. A recycled holder stays at its old position too, with its position field
	 * telling the row it shows now.
	 */
	private List<ViewHolder> listItem;
	/**
	 * OldPosition is the last clicked row. clickCount counts clicks, so the first click has no
	 * earlier background to restore.
	 */
	private int OldPosition;
	private int clickCount = 0;

	public PropertyPayHistoryAdapter(List<PropertyPayInfo> data,
			Context context) {
		this.data = data;
		this.context = context;
		listItem = new ArrayList<ViewHolder>();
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
		wygg_title = data.get(position).getTitle();
		wygg_time = data.get(position).getTime();
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.wygg_list_item, null);
			viewHolder.show_new = (ImageView) convertView
					.findViewById(R.id.show_new);
			viewHolder.tv_wygg_title = (TextView) convertView
					.findViewById(R.id.tv_wygg_title);
			viewHolder.tv_wygg_time = (TextView) convertView
					.findViewById(R.id.tv_wygg_time);
			viewHolder.btn_item = (LinearLayout) convertView
					.findViewById(R.id.RelativeLayout1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Pads the list with nulls so that set can place the holder at any position. For example,
		// binding position 5 into an empty list adds six nulls first.
		while (listItem.size() <= position) {
			listItem.add(null);
		}
		listItem.set(position, viewHolder);

		// The listener captures this bind's position, so a click looks up listItem at that index.
		viewHolder.btn_item.setOnClickListener(new MyClickListener(position));
		// The last row uses its own background drawable instead of the default one.
		if (position == data.size() - 1) {
			viewHolder.btn_item.setBackgroundResource(R.drawable.wygg_main_bg);
		}
		viewHolder.tv_wygg_title.setText(wygg_title);
		viewHolder.tv_wygg_time.setText(wygg_time);
		// The id and position are saved on the holder. The click handler sends this id in the
		// intent and checks position to see which row the holder shows now.
		viewHolder.id = data.get(position).getId();

		viewHolder.position = position;
		return convertView;
	}

	class ViewHolder {
		ImageView show_new;
		TextView tv_wygg_title;
		TextView tv_wygg_time;
		LinearLayout btn_item;
		String id;
		int position;
	}

	/**
	 * Handles a click on one row. It marks that row, starts the detail screen and then restores
	 * the row clicked before it.
	 */
	class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// All lookups use the captured position, so the views changed are those of the holder
			// last bound at that index.
			listItem.get(position).show_new.setVisibility(View.GONE);
			listItem.get(position).tv_wygg_title.setTextColor(Color
					.parseColor("#3388cc"));
			listItem.get(position).tv_wygg_time.setTextColor(Color
					.parseColor("#3388cc"));
			Bundle bundle = new Bundle();
			bundle.putString("id", listItem.get(position).id);
			Intent intent = new Intent(context, PropertyPayDealHistory.class);
			intent.putExtras(bundle);
			context.startActivity(intent);
			// The last row uses drawables rather than plain colors, to match the background that
			// getView gives it.
			if (position == data.size() - 1) {
				listItem.get(position).btn_item
						.setBackgroundResource(R.drawable.wygg_list_item_click);
			} else {
				listItem.get(position).btn_item.setBackgroundColor(Color
						.parseColor("#f5f5f5"));
			}
			// The earlier row is restored only when it is another row and its holder still shows it.
			if (clickCount != 0 && OldPosition != position
					&& listItem.get(OldPosition).position == OldPosition) {
				if (OldPosition == data.size() - 1) {
					listItem.get(OldPosition).btn_item
							.setBackgroundResource(R.drawable.wygg_main_bg);
				} else {
					listItem.get(OldPosition).btn_item.setBackgroundColor(Color
							.parseColor("#ffffff"));
				}
				listItem.get(OldPosition).tv_wygg_title.setTextColor(Color
						.parseColor("#000000"));
				listItem.get(OldPosition).tv_wygg_time.setTextColor(Color
						.parseColor("#555555"));
			}

			// Recorded only after the restore, so the next click compares against this row.
			OldPosition = position;
			clickCount++;
		}
	}
}
