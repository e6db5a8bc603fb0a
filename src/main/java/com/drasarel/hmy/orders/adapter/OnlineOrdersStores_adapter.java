/*
 * Shop rows for ListRowAdapter: the shop name is the title, the address is the text line and
 * img2_save_name is the thumbnail, all passed through unchanged.
 */
package com.drasarel.hmy.orders.adapter;

import android.content.Context;

import com.drasarel.hmy.orders.info.OnlineOrdersStores_info;

import java.util.List;

/**
 * Shop list rows: thumbnail, shop name and address.
 */
public class OnlineOrdersStores_adapter extends ListRowAdapter<OnlineOrdersStores_info> {

	public OnlineOrdersStores_adapter(Context context, List<OnlineOrdersStores_info> data) {
		super(context, data);
	}

	@Override
	protected String getTitle(OnlineOrdersStores_info info) {
		return info.shop_name;
	}

	@Override
	protected String getContent(OnlineOrdersStores_info info) {
		// Shown as is, without trimming or formatting.
		return info.address;
	}

	@Override
	protected String getImage(OnlineOrdersStores_info info) {
		return info.img2_save_name;
	}
}
