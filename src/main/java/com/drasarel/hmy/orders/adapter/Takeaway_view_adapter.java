package com.drasarel.hmy.orders.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.orders.Diningway;
import com.drasarel.hmy.orders.info.Takeaway_view_info;

import java.util.List;

/**
 * Lists saved delivery addresses plus one extra last row for entering an address by hand.
 * selectedRow is the highlighted position.
 */
public class Takeaway_view_adapter extends BaseAdapter {
	private Context context;
	private List<Takeaway_view_info> data;
	private int type;
	private Diningway activity;

	public int selectedRow;

	public Takeaway_view_adapter(Context context,
			List<Takeaway_view_info> data, int type, Diningway activity) {
		super();
		this.context = context;
		this.activity = activity;
		this.data = data;
		this.type = type;
	}

	/**
	 * Without a Diningway, a typed address only labels the entry row.
	 */
	public Takeaway_view_adapter(Context context,
			List<Takeaway_view_info> data, int type) {
		super();
		this.context = context;
		this.data = data;
		this.type = type;
	}

	@Override
	public int getCount() {
		// One row more than data: position data.size() is the entry row, so an empty list still
		// shows one row.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The entry row is a view type of its own, so the list never gives an address row's view (and
	 * its text) to the entry row, or the entry row's view (and its click listener) to an address row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == data.size() ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.takeaway_list, null);

			viewHolder.twl_title = (TextView) convertView
					.findViewById(R.id.twl_title);

			viewHolder.twl_edit = (EditText) convertView
					.findViewById(R.id.twl_edit);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The highlight is set or cleared on every bind, so a recycled row never keeps another
		// row's highlight.
		if (selectedRow == position) {
			viewHolder.twl_title.setBackgroundResource(R.drawable.shape_login_btn);
			viewHolder.twl_title.setTextColor(Color.WHITE);
			viewHolder.twl_edit
					.setBackgroundResource(R.drawable.shape_login_btn);
			viewHolder.twl_edit.setTextColor(Color.WHITE);
		} else {
			viewHolder.twl_title.setBackgroundResource(R.drawable.shape_login_edit);
			viewHolder.twl_title.setTextColor(Color.BLACK);
			viewHolder.twl_edit
					.setBackgroundResource(R.drawable.shape_login_edit);
			viewHolder.twl_edit.setTextColor(Color.BLACK);
		}

		if (position != data.size()) {
			// 列表内容
			final Takeaway_view_info info = data.get(position);
			viewHolder.twl_edit.setVisibility(View.GONE);
			viewHolder.twl_title.setText(info.biotope_address
					+ info.building_name + info.room_no);
		} else {
			viewHolder.twl_title.setVisibility(View.VISIBLE);
			TextView  title=  viewHolder.twl_title;
			viewHolder.twl_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					title.setBackgroundResource(R.drawable.shape_login_btn);
					title.setTextColor(Color.WHITE);
					// Moving selectedRow to the entry row and invalidating re-binds every row, so the
					// address highlighted before loses its highlight.
					selectedRow = data.size();
					notifyDataSetInvalidated();

					LayoutInflater factory = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout layout = (LinearLayout) factory.inflate(
							R.layout.dialogview, null);

					final EditText et_search = (EditText) layout
							.findViewById(R.id.searchC);
					new AlertDialog.Builder(context)
							.setTitle("请输入")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(layout)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											title.setText(et_search.getText()
													.toString());
											// The typed text becomes both the row's label and
											// Diningway's recipient_address. Cancel changes
											// neither.
											if (activity != null)
												activity.recipient_address = et_search.getText().toString();
										}
									}).setNegativeButton("取消", null).show();
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		private TextView twl_title;
		private EditText twl_edit;
	}

}
