/*
 * Feeds an expandable list in which each group is one order from maindata and each child is one of
 * that order's products. Group rows show the shop name, the creation date, the final amount and a
 * status label picked from status_id; the underlined link can start Diningway for a result with
 * the order's details. Child rows show product name, price and quantity, hide the quantity buttons
 * from status 20 onward, and offer a link to Sendcomment at status 50. Each view call inflates a
 * new layout and ignores convertView.
 */
package com.drasarel.hmy.orders.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.Diningway;
import com.drasarel.hmy.orders.info.OnlineOrdersCommodity_Info;
import com.drasarel.hmy.orders.info.OnlineOrders_Info;
import com.drasarel.hmy.universal.Sendcomment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class OnlineOrders_adapter extends BaseExpandableListAdapter {

	private Context mContext;
	private Activity activity;
	private List<OnlineOrders_Info> maindata;
	DisplayImageOptions options;

	public OnlineOrders_adapter(Context context, Activity activity,
			List<OnlineOrders_Info> maindata) {
		super();
		mContext = context;
		this.activity = activity;
		this.maindata = maindata;

		// These options are used only for product images in child rows. The stub, empty-URI and
		// failure images are all order_image, and loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.order_image)
				.showImageForEmptyUri(R.drawable.order_image)
				.showImageOnFail(R.drawable.order_image).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.ALPHA_8).build();
	}

	@Override
	public int getGroupCount() {
		return maindata.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every order must have a non-null products list, or counting its children throws.
		return maindata.get(groupPosition).products.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return maindata.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return maindata.get(groupPosition).products.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final OnlineOrders_Info info = maindata.get(groupPosition);
		LinearLayout glayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.onlineorders_top, null);

		ImageView ot_img = (ImageView) glayout.findViewById(R.id.ot_img);
		final TextView ot_jt = (TextView) glayout.findViewById(R.id.ot_jt);
		final TextView ot_qfk = (TextView) glayout.findViewById(R.id.ot_qfk);
		TextView ot_name = (TextView) glayout.findViewById(R.id.ot_name);
		TextView ot_time = (TextView) glayout.findViewById(R.id.ot_time);
		TextView ot_type = (TextView) glayout.findViewById(R.id.ot_type);
		TextView ot_money = (TextView) glayout.findViewById(R.id.ot_money);

		// The shop image in the group row loads with ImageLoader's default options, not with the
		// adapter's options.
		ImageLoader.getInstance().displayImage(info.img2_save_name, ot_img);

		// 下划线
		ot_qfk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ot_qfk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The click does something only when the link's current text equals "去付款" exactly;
				// any other text leaves the tap without effect.
				if (ot_qfk.getText().toString().equals("去付款")) {
					// The whole order is also placed in the shared static field before Diningway
					// starts, alongside the bundle values below.
					Constants.OnOr_data = info;

					Bundle bundle = new Bundle();
					bundle.putInt("index", 1);
					bundle.putString("cart_id", info.cart_id);
					// The address is stored under both the "addres" and "address" keys.
					bundle.putString("addres", info.address);
					bundle.putString("shop_name", info.shop_name);
					bundle.putString("shop_id", info.shop_id);
					bundle.putString("tel", info.tel);
					bundle.putString("address", info.address);
					bundle.putInt("type_id", info.type_id);
					bundle.putString("img2_save_name", info.img2_save_name);
					bundle.putString("contact_name", info.contact_name);
					bundle.putString("contact_tel", info.contact_tel);
					Intent intent = new Intent(activity, Diningway.class);
					intent.putExtras(bundle);
					// Request code 0 routes Diningway's result back to this adapter's activity.
					activity.startActivityForResult(intent, 0);
				}
			}
		});

		// Because every group view is rebuilt, the arrow is redrawn to match the state each time a
		// group is expanded or collapsed.
		if (isExpanded) {
			ot_jt.setBackgroundResource(R.drawable.order_up);
		} else {
			ot_jt.setBackgroundResource(R.drawable.order_down);
		}
		// create_time is taken as milliseconds since the epoch and printed in the default time
		// zone; for example, 86400000 prints as 1970-01-02 in UTC.
		Date date = new Date(info.create_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sdf.format(date);
		ot_name.setText(info.shop_name);
		ot_time.setText(str);
		ot_money.setText("¥ " + info.final_money);

		// A status_id not listed here keeps the layout's default label. Only status 1 makes the
		// pay link visible; for other statuses it keeps whatever visibility the layout gives it.
		switch (info.status_id) {
		case 1:
			ot_type.setText("选购中");
			ot_qfk.setVisibility(View.VISIBLE);
			break;
		case 10:
			ot_type.setText("提交未付款");
			break;
		case 20:
			// appointment_flag 2 turns the labels for statuses 20 and 30 into the unpaid variants.
			if (info.appointment_flag == 2) {
				ot_type.setText("未付款/现金支付");
			} else {
				ot_type.setText("已付款");
			}
			break;
		case 30:
			if (info.appointment_flag == 2) {
				ot_type.setText("商家获知/未付款");
			} else {
				ot_type.setText("商家获知");
			}
			break;
		case 40:
			ot_type.setText("配送中");
			break;
		case 50:
			ot_type.setText("配送完成");
			break;

		}
		return glayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final OnlineOrders_Info maininfo = maindata.get(groupPosition);
		final OnlineOrdersCommodity_Info info = maindata.get(groupPosition).products
				.get(childPosition);
		LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.onlineorders, null);

		ImageView o_img = (ImageView) clayout.findViewById(R.id.o_img);
		TextView o_name = (TextView) clayout.findViewById(R.id.o_name);
		TextView o_money = (TextView) clayout.findViewById(R.id.o_money);
		Button jc_left = (Button) clayout.findViewById(R.id.jc_left);
		Button jc_center = (Button) clayout.findViewById(R.id.jc_center);
		Button jc_right = (Button) clayout.findViewById(R.id.jc_right);

		LinearLayout layout = (LinearLayout) clayout.findViewById(R.id.sp_cz);
		TextView sp_pl = (TextView) clayout.findViewById(R.id.sp_pl);
		sp_pl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		// 评论
		sp_pl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The comment screen gets shop_id from the parent order and product_id from the
				// product, with commentType fixed to "shop".
				Intent intent = new Intent(activity, Sendcomment.class);
				Bundle bundle = new Bundle();
				bundle.putString("shop_id", maininfo.shop_id);
				bundle.putString("product_id", info.product_id);
				bundle.putString("commentType", "shop");
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		// 评分（目前无用）
		LinearLayout layout1 = (LinearLayout) clayout.findViewById(R.id.sp_pf);
		ImageView view = (ImageView) clayout.findViewById(R.id.sp_pf_0);
		ImageView view1 = (ImageView) clayout.findViewById(R.id.sp_pf_1);
		ImageView view2 = (ImageView) clayout.findViewById(R.id.sp_pf_2);
		ImageView view3 = (ImageView) clayout.findViewById(R.id.sp_pf_3);
		ImageView view4 = (ImageView) clayout.findViewById(R.id.sp_pf_4);
		o_name.setText(info.product_name);
		o_money.setText("¥ " + info.price);
		jc_center.setText(info.quantity + "份");
		ImageLoader.getInstance().displayImage(info.img2_save_name, o_img,
				options);

		// ****************加减号是否消失****************//
		if (maininfo.status_id >= 20) {
			jc_left.setVisibility(View.GONE);
			jc_right.setVisibility(View.GONE);
			jc_center.setBackgroundResource(0);
		} else {
			jc_left.setVisibility(View.VISIBLE);
			jc_right.setVisibility(View.VISIBLE);
			jc_center.setBackgroundResource(R.drawable.shape_login_edit);
		}

		// 评论是否消失

		if (maininfo.status_id == 50) {
			sp_pl.setVisibility(View.VISIBLE);
		}

		return clayout;
	}

	/**
	 * Every product row is selectable, whatever the order's status.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
