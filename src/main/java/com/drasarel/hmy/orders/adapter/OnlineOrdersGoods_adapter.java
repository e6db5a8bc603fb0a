/*
 * Product rows for ListRowAdapter: the product name is the title, the discounted price is the text
 * line and img2_save_name is the thumbnail.
 */
package com.drasarel.hmy.orders.adapter;

import android.content.Context;

import com.drasarel.hmy.orders.info.OnlineOrdersGoods_Info;

import java.util.List;

/**
 * Product list rows: thumbnail, product name and price.
 */
public class OnlineOrdersGoods_adapter extends ListRowAdapter<OnlineOrdersGoods_Info> {

	public OnlineOrdersGoods_adapter(Context context, List<OnlineOrdersGoods_Info> data) {
		super(context, data);
	}

	@Override
	protected String getTitle(OnlineOrdersGoods_Info info) {
		return info.product_name;
	}

	@Override
	protected String getContent(OnlineOrdersGoods_Info info) {
		// Appends the yuan sign to the raw value with no number formatting, e.g. a discount_price
		// of "12.50" shows as "12.50元".
		return info.discount_price + "元";
	}

	@Override
	protected String getImage(OnlineOrdersGoods_Info info) {
		return info.img2_save_name;
	}
}
