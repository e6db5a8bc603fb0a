/*
 * Turns each FamilydoctorlistDetailView_Info into one exam row, showing the exam time as a local
 * date-time and each reading joined to its Chinese label and unit. Row views are inflated once and
 * reused through a ViewHolder stored in the tag, so every bind rewrites every text field.
 */
package com.drasarel.hmy.familydoctor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class FamilydoctorlistDetailViewAdapter extends BaseAdapter
{
	private Context context;
	private List<FamilydoctorlistDetailView_Info> data;
	/**
	 * Holds the num the page was created with, which is 0 for the single page
	 * FamilydoctorlistDetail builds.
	 */
	private int value;

	public FamilydoctorlistDetailViewAdapter(Context context, List<FamilydoctorlistDetailView_Info> data, int value)
	{
		System.out.println("value--"+value);
	    this.context = context;
	    this.data = data;
	    this.value = value;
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
	final FamilydoctorlistDetailView_Info info = data.get(position);
	ViewHolder viewHolder;
	// Only a null convertView inflates view_familydoctorlistdetailview_adapterf and looks up the
	// text views; a reused view reads the holder back through getTag.
	if (convertView == null)
	{
	  viewHolder = new ViewHolder();
	  convertView = View.inflate(context, R.layout.view_familydoctorlistdetailview_adapterf, null);
	  viewHolder.vfdldv_data = (TextView) convertView.findViewById(R.id.vfdldv_data);
	  viewHolder.vfdldv_tz = (TextView) convertView.findViewById(R.id.vfdldv_tz);
	  viewHolder.vfdldv_zf = (TextView) convertView.findViewById(R.id.vfdldv_zf);
	  viewHolder.vfdldv_rl = (TextView) convertView.findViewById(R.id.vfdldv_rl);
	  viewHolder.vfdldv_jr = (TextView) convertView.findViewById(R.id.vfdldv_jr);
	  viewHolder.vfdldv_gl = (TextView) convertView.findViewById(R.id.vfdldv_gl);
	  viewHolder.vfdldv_sf = (TextView) convertView.findViewById(R.id.vfdldv_sf);
	  viewHolder.vfdldv_nr = (TextView) convertView.findViewById(R.id.vfdldv_nr);
	  viewHolder.vfdldv_szy = (TextView) convertView.findViewById(R.id.vfdldv_szy);
	  viewHolder.vfdldv_ssy = (TextView) convertView.findViewById(R.id.vfdldv_ssy);
	  viewHolder.vfdldv_xl = (TextView) convertView.findViewById(R.id.vfdldv_xl);
	  viewHolder.vfdldv_nr = (TextView) convertView.findViewById(R.id.vfdldv_nr);
	  convertView.setTag(viewHolder);
	}
	else
	{
	  viewHolder = (ViewHolder)convertView.getTag();
	}
	// exam_time is epoch milliseconds, formatted in the device's default zone with two spaces
	// before the time, so 86400000 shows as 1970-01-02  00:00:00 under UTC.
	Date date = new Date(info.exam_time);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	viewHolder.vfdldv_data.setText(sdf.format(date));
	// Values here have a space before the unit, so a weight of "60.5" shows as 60.5 kg, and a null
	// field shows as null.
	viewHolder.vfdldv_tz.setText(info.weight +" kg");
	viewHolder.vfdldv_zf.setText("脂肪"+info.fat_percent +" %");
	viewHolder.vfdldv_rl.setText("热量"+info.calorie +" kCal");
	viewHolder.vfdldv_jr.setText("肌肉"+info.muscle_content +" %");
	viewHolder.vfdldv_gl.setText("骨量"+info.bmd +" %");
	viewHolder.vfdldv_sf.setText("水分"+info.water_percent +" %");
	// This field always shows the same fixed placeholder text, whatever the row holds.
	viewHolder.vfdldv_nr.setText("暂无数据");
	viewHolder.vfdldv_szy.setText("收缩压"+info.high_blood_pressure +" mmHg");
	viewHolder.vfdldv_ssy.setText("舒张压"+info.low_blood_pressure +" mmHg");
	viewHolder.vfdldv_xl.setText(info.heart_rate +"/分钟");
	return convertView;
	}

	class ViewHolder
	{
		 TextView vfdldv_data,vfdldv_tz,vfdldv_zf,vfdldv_rl,vfdldv_jr,vfdldv_gl,vfdldv_sf,vfdldv_nr,vfdldv_szy,vfdldv_ssy,vfdldv_xl;
	}
}
