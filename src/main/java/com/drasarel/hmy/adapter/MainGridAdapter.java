/*
 * Fills grid cells from MainContentInfo entries, each with an icon resource and a count label that
 * is hidden when the count is zero. Cell sizes come from the screen sizes in Constants and from a
 * width read through BaseActivity in the constructor, so the context passed in must be a
 * BaseActivity. Width and height are set when a cell is first inflated, and the height is set
 * again on every bind.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.MainContentInfo;

import java.util.List;

/**
 * 网格视图适配器
 */
public class MainGridAdapter extends BaseAdapter {

	private Context context;
	private List<MainContentInfo> data;
	private MainActivity activity;
	private int height;

	public MainGridAdapter(Context context, List<MainContentInfo> data,
			MainActivity activity) {
		this.activity = activity;
		this.context = context;
		this.data = data;
		BaseActivity baseActivity = (BaseActivity) context;
		// height is 55% of the activity width. For example, a width of 1080 gives 594, which
		// getView later subtracts from Constants.home_page_height.
		height = (int) (baseActivity.getWidth() * 0.55);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_main_category, null);
			viewHolder.main_re = (RelativeLayout) convertView
					.findViewById(R.id.main_re);
			// On first inflation the cell is sized from the screen. For a 1080-pixel-wide screen
			// at density 3, dip2px(200) is 600, so each of three columns gets (1080 - 600) / 3 =
			// 160 pixels.
			int cellWidth = (Constants.Width - dip2px(context, 200)) / 3;
			int cellHeight = (Constants.Height - dip2px(context, 317)) / 3;
			RelativeLayout.LayoutParams cellParams = (RelativeLayout.LayoutParams) viewHolder.main_re
					.getLayoutParams();
			cellParams.height = cellHeight;
			cellParams.width = cellWidth;
			viewHolder.main_re.setLayoutParams(cellParams);
			viewHolder.text = (TextView) convertView
					.findViewById(R.id.main_item_text);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.main_item_img);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.icon_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The label is first filled from activity.getShareValueInt for the item's content. When
		// number is nonzero that text is replaced by number; otherwise the label is hidden.
		viewHolder.text
				.setText(this.activity.getShareValueInt(data.get(position).content)
						+ "");
		if (data.get(position).number != 0) {
			viewHolder.text.setVisibility(View.VISIBLE);
			viewHolder.text.setText(data.get(position).number + "");
		} else {
			viewHolder.text.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.main_re
				.getLayoutParams();
		// This height replaces the one set at inflation. With home_page_height 1500 and height
		// 594, each row gets (1500 - 594) / 3 = 302 pixels.
		params.height = (Constants.home_page_height - height) / 3;
		viewHolder.main_re.setLayoutParams(params);
		viewHolder.image.setBackgroundResource(data.get(position).img);
		return convertView;
	}

	/**
	 * Converts density-independent pixels to pixels, rounding to the nearest value by adding 0.5
	 * before truncation. For example, 200 dp at density 1.5 gives 300.5, which truncates to 300.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	class ViewHolder {
		TextView text;
		ImageView image;
		TextView content;
		RelativeLayout main_re;
	}
}
