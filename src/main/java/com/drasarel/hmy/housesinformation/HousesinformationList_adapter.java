/*
 * Draws each HousesinformationList_Info as one list row and reuses row views through a ViewHolder
 * stored as the view's tag. The list passed in is kept as given, and the row count comes from its
 * size. getItem and getItemId return fixed placeholders, so callers look rows up in their own list
 * by position.
 */
package com.drasarel.hmy.housesinformation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 展示房屋信息列表
 */

public class HousesinformationList_adapter extends BaseAdapter {
	private List<HousesinformationList_Info> data;

	private Context context;

	public HousesinformationList_adapter(Context context,
			List<HousesinformationList_Info> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot get the record back through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HousesinformationList_Info info = data.get(position);
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to recycle. A recycled row's holder comes
		// from its tag, and every field below is set again so that no data from the previous item
		// stays visible.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.view_housesinformationlist_adapter, null);
			viewHolder.vhi_img = (ImageView) convertView
					.findViewById(R.id.vhi_img);
			viewHolder.vhi_title = (TextView) convertView
					.findViewById(R.id.vhi_title);
			viewHolder.vhi_time = (TextView) convertView
					.findViewById(R.id.vhi_time);
			viewHolder.vhi_zxlc = (TextView) convertView
					.findViewById(R.id.vhi_zxlc);
			viewHolder.vhi_money = (TextView) convertView
					.findViewById(R.id.vhi_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// img_save_name is passed as the image URI. Calling displayImage again on a reused
		// ImageView replaces the earlier request for that view.
		ImageLoader.getInstance().displayImage(info.img_save_name,
				viewHolder.vhi_img);

		viewHolder.vhi_title.setText(info.subject);
		// When on_degree is null, the row shows "精装" instead.
		String on_degree="精装";
		if (info.on_degree != null) {
			on_degree = info.on_degree;
		}
		Date date = new Date(info.create_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		viewHolder.vhi_time.setText(sdf.format(date));
		// For on_degree null, storey "3" and total_storey "6", this gives "精装    3/6层". A null
		// storey or total_storey shows as "null".
		viewHolder.vhi_zxlc.setText(on_degree + "    " + info.storey + "/" + info.total_storey+"层");
		viewHolder.vhi_money.setText(info.total_money + "元/月" + "    "
				+ "押一付三");
		return convertView;
	}

	class ViewHolder {
		public ImageView vhi_img;
		public TextView vhi_title;
		public TextView vhi_time;
		public TextView vhi_zxlc, vhi_money;
	}
}
