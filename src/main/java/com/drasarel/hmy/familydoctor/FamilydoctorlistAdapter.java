/*
 * Binds each Familydoctorlist_Info to a row that shows the followed user's avatar, name, exam time
 * and exam readings, each reading wrapped in its label and unit. Rows are recycled through a
 * ViewHolder kept in the view's tag, so every call rewrites all fields, including the edit
 * button's listener. That listener starts FamilydoctorBZEdit from the owning activity, so its
 * result arrives in that activity's onActivityResult.
 */
package com.drasarel.hmy.familydoctor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class FamilydoctorlistAdapter extends BaseAdapter
{
	private Context context;
	private Activity activity;
	/**
	 * This is the same list object the activity parsed, with nothing copied, so the count and rows
	 * follow that reference.
	 */
	private List<Familydoctorlist_Info> data;

	public FamilydoctorlistAdapter(Context context, List<Familydoctorlist_Info> data, Activity activity)
	{
		this.context = context;
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Familydoctorlist_Info info = data.get(position);
		ViewHolder viewHolder;
		// A new row inflates the layout once and caches its views in the holder, while a reused
		// convertView just reads the holder back from its tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_familydoctorlist, null);
			viewHolder.fd_img = (ImageView) convertView.findViewById(R.id.fd_img);
			viewHolder.fd_title = (TextView) convertView.findViewById(R.id.fd_title);
			viewHolder.fd_time = (TextView) convertView.findViewById(R.id.fd_time);
			viewHolder.fd_eidt = (TextView) convertView.findViewById(R.id.fd_eidt);
			viewHolder.fd_szy = (TextView) convertView.findViewById(R.id.fd_szy);
			viewHolder.fd_ssy = (TextView) convertView.findViewById(R.id.fd_ssy);
			viewHolder.fd_xl = (TextView) convertView.findViewById(R.id.fd_xl);
			viewHolder.fd_tz = (TextView) convertView.findViewById(R.id.fd_tz);
			viewHolder.fd_zf = (TextView) convertView.findViewById(R.id.fd_zf);
			viewHolder.fd_rl = (TextView) convertView.findViewById(R.id.fd_rl);
			viewHolder.fd_jr = (TextView) convertView.findViewById(R.id.fd_jr);
			viewHolder.fd_gl = (TextView) convertView.findViewById(R.id.fd_gl);
			viewHolder.fd_sf = (TextView) convertView.findViewById(R.id.fd_sf);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(info.head_url, viewHolder.fd_img);
		viewHolder.fd_title.setText(info.focus_name);
		// examInfo must be present on every row, since it is read without a check. exam_time is
		// taken as epoch milliseconds, so 0 formats as 1970-01-01  08:00:00 on a device set to
		// UTC+8, with two spaces between the date and the time.
		Date date = new Date(info.examInfo.exam_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		viewHolder.fd_time.setText(sdf.format(date));
		System.out.println("info.examInfo.high_blood_pressure-"+info.examInfo.high_blood_pressure);
		// Readings are strings joined to fixed text, so "120" gives 收缩压120mmHg and a missing value
		// prints as null.
		viewHolder.fd_szy.setText("收缩压" + info.examInfo.high_blood_pressure + "mmHg");
		viewHolder.fd_ssy.setText("舒张压" + info.examInfo.low_blood_pressure + "mmHg");
		viewHolder.fd_xl.setText(info.examInfo.heart_rate + "/分钟");
		viewHolder.fd_tz.setText(info.examInfo.weight + "kg");
		viewHolder.fd_zf.setText("脂肪" + info.examInfo.fat_percent + "%");
		viewHolder.fd_rl.setText("热量" + info.examInfo.calorie + "kCal");
		viewHolder.fd_jr.setText("肌肉" + info.examInfo.muscle_content + "%");
		viewHolder.fd_gl.setText("骨量" + info.examInfo.bmd + "%");
		viewHolder.fd_sf.setText("水分" + info.examInfo.water_percent + "%");
		// A fresh listener on each bind captures this row's info, so a recycled view never opens
		// the edit screen for an earlier row.
		viewHolder.fd_eidt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent(activity, FamilydoctorBZEdit.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", 2);
				bundle.putString("target_user_id", info.user_id);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 0);
				
				
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		ImageView fd_img;
		TextView fd_eidt,fd_title,fd_time,fd_szy,fd_ssy,fd_xl,fd_tz;
		TextView fd_zf,fd_rl,fd_jr,fd_gl,fd_sf;
	}
}
