/*
 * Binds a list of any row type to the shared list_onlineordersstores_adapter layout. The base
 * class handles inflation, view reuse and image loading, and each subclass only says which title,
 * text and image address to take from an item. getView asks the three abstract methods for every
 * row it shows, so subclasses hold no view code.
 */
package com.drasarel.hmy.orders.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of list_onlineordersstores_adapter: thumbnail, title and a line of text; the base of
 * OnlineOrdersStores_adapter and OnlineOrdersGoods_adapter.
 */
abstract class ListRowAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept by reference, not copied, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<T> data;
	DisplayImageOptions options;

	ListRowAdapter(Context context, List<T> data) {
		super();
		this.context = context;
		this.data = data;
		// Built once and shared by all rows. The same drawable shows while loading, for a null or
		// empty address and on failure, so a row never stays blank.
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its children; recycled rows get them back from the
		// tag.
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
		T info = data.get(position);
		// Every field is set on each call, because a recycled row still holds the previous item's
		// text and image.
		viewHolder.lia_title.setText(getTitle(info));
		viewHolder.lia_content.setText(getContent(info));
		ImageLoader.getInstance().displayImage(getImage(info),
				viewHolder.lia_img, options);
		return convertView;
	}

	protected abstract String getTitle(T info);

	protected abstract String getContent(T info);

	/** A full image address (img2_save_name), as in OnlineOrders_adapter */
	protected abstract String getImage(T info);

	class ViewHolder {
		ImageView lia_img;
		TextView lia_title;
		TextView lia_content;
	}
}
