package com.drasarel.hmy.orders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.orders.info.OnlineOrdersStores_info;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shop list rows: thumbnail, shop name and address.
 */
public class OnlineOrdersStores_adapter extends BaseAdapter {
	private Context context;
	private List<OnlineOrdersStores_info> data;
	DisplayImageOptions options;

	public OnlineOrdersStores_adapter(Context context, List<OnlineOrdersStores_info> data) {
		super();
		this.context = context;
		this.data = data;
		// img2_save_name is a full image address, as in OnlineOrders_adapter.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.order_image)
				.showImageForEmptyUri(R.drawable.order_image)
				.showImageOnFail(R.drawable.order_image).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ALPHA_8).build();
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
			convertView = View.inflate(context,
					R.layout.list_onlineordersstores_adapter, null);
			viewHolder.lia_img = (ImageView) convertView
					.findViewById(R.id.lia_img);
			viewHolder.lia_title = (TextView) convertView
					.findViewById(R.id.lia_title);
			viewHolder.lia_content = (TextView) convertView
					.findViewById(R.id.lia_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OnlineOrdersStores_info info = data.get(position);
		viewHolder.lia_title.setText(info.shop_name);
		viewHolder.lia_content.setText(info.address);
		ImageLoader.getInstance().displayImage(info.img2_save_name,
				viewHolder.lia_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView lia_img;
		TextView lia_title;
		TextView lia_content;
	}
}
