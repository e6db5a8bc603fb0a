/*
 * Lists SchoolInfo entries with a name, an introduction, a star rating from star_level and a
 * 1-based rank number. getView looks up the views once for each inflated row and reuses them from
 * the tag on later binds.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.SchoolInfo;

import java.util.List;

public class SchoolAdapter extends BaseAdapter {

	private Context context;
	private List<SchoolInfo> data;

	public SchoolAdapter(Context context, List<SchoolInfo> data) {
		this.context = context;
		this.data = data;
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
			viewHolder = new ViewHolder();// 创建一个Holder创建列表的每一个子项
			convertView = View.inflate(context, R.layout.schoolitem, null);
			viewHolder.school_title = (TextView) convertView
					.findViewById(R.id.Scholl_item_tv1);// 标题
			viewHolder.school_content = (TextView) convertView
					.findViewById(R.id.Scholl_item_tv2);// 内容
			viewHolder.school_image = (TextView) convertView
					.findViewById(R.id.school_iv1);// 图片的位置-----------这个一定要是TextView,因为背景图和数字内容都是在它里面
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.school_ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SchoolInfo item = data.get(position);
		viewHolder.school_content.setText(item.introduce);
		viewHolder.school_title.setText(item.school_name);
		// The number comes from the list position, not from the data. The first row shows "1" and
		// the tenth shows "10", so the numbers change if the list is reordered.
		viewHolder.school_image.setText((position + 1) + "");
		// The rating is set on every bind, so a recycled row shows this entry's stars and not
		// those of the row it showed before.
		viewHolder.ratingBar.setRating((float) item.star_level);
		return convertView;
	}

	class ViewHolder {
		TextView school_title;
		TextView school_content;
		TextView school_image;
		RatingBar ratingBar;
	}
}
