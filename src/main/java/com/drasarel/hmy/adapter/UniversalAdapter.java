/*
 * Binds UniversalList_Info records to event_view_list_item rows for several list kinds, chosen by
 * the type string given at construction. For each row, getView first sets the icon, status label
 * and new badge by type. It then turns a visible badge into a title color and hides the badge
 * again, and then writes the date and subject. Last, it may replace the icon using imageUrl or
 * id_type. Several branches copy create_time or apply_time into info.deploy_time, which writes
 * into the shared list item, and the date step reads that field back.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UniversalList_Info;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class UniversalAdapter extends BaseAdapter {

	private List<UniversalList_Info>  data;
	private Context context;
	private String type;
	private String imageUrl;
	
	public UniversalAdapter(Context context,List<UniversalList_Info> data,String type,String imageUrl) {
		this.context =context;
		this.data = data;
		this.type = type;
		this.imageUrl = imageUrl;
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
		// info is the list's own object, so the deploy_time assignments below change the data the
		// caller holds.
		UniversalList_Info info = data.get(position);
		
		ViewHolder holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView=View.inflate(context, R.layout.event_view_list_item, null);
			holder.show_ico = (ImageView) convertView.findViewById(R.id.img_ico);
			holder.show_new = (TextView) convertView.findViewById(R.id.show_new);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the sj kind picks its icon from event_id. An event_id with no case leaves the
		// background unchanged.
		if(type.equals("sj")) {
			switch (info.event_id) {
			case 2:
				holder.show_ico.setBackgroundResource(R.drawable.notice);
				break;
			case 3:
				holder.show_ico.setBackgroundResource(R.drawable.goverment);
				break;
			case 5:
				holder.show_ico.setBackgroundResource(R.drawable.wuye);
				break;
			case 10:
				holder.show_ico.setBackgroundResource(R.drawable.pay);
				break;
			case 21:
				holder.show_ico.setBackgroundResource(R.drawable.modified);
				break;
			case 22:
				holder.show_ico.setBackgroundResource(R.drawable.heart);
				break;
			case 30:
				holder.show_ico.setBackgroundResource(R.drawable.vote);
				break;
			case 40:
				holder.show_ico.setBackgroundResource(R.drawable.tuan);
				break;
			default :
				break;
			}
		}else if(type.equals("wybx")){
			holder.show_ico.setBackgroundResource(R.drawable.modified);
			info.deploy_time = info.create_time;
			holder.show_new.setVisibility(View.GONE);
			holder.type_text.setVisibility(View.VISIBLE);
			// status_id 2 shows the replied label and 3 the completed label; any other value,
			// including 0, shows the unhandled label.
			if(info.status_id == 2){
				holder.type_text.setText("已回复");
			}else if(info.status_id == 3){
				holder.type_text.setText("已完成");
			}else{
				holder.type_text.setText("未处理");
			}
		}else if(type.equals("yzxs")){
			holder.show_ico.setBackgroundResource(R.drawable.heart);
			info.deploy_time = info.create_time;
			holder.show_new.setVisibility(View.GONE);
		}else if(type.equals("wyjf")){
			holder.show_ico.setBackgroundResource(R.drawable.pay);
			info.deploy_time = info.create_time;
			holder.type_text.setVisibility(View.VISIBLE);
			// The label is status_name as it stands. The badge shows only for status_id 0, which
			// makes the title take the highlight color below.
			holder.type_text.setText(info.status_name);
			if(info.status_id == 0){
				holder.show_new.setVisibility(View.VISIBLE);
			}else{
				holder.show_new.setVisibility(View.GONE);
			}
		}else if(type.equals("zzz")){
			holder.show_ico.setBackgroundResource(R.drawable.zhangzhu);
			holder.show_new.setVisibility(View.GONE);
			holder.type_text.setVisibility(View.VISIBLE);
			info.deploy_time = info.apply_time;
			// status_id 0, 1 and 2 all show the pending-review label and 3 shows the rejected
			// label; other values set no text here.
			if(info.status_id <= 1){
				holder.type_text.setText("待审核");
			}else if(info.status_id == 2){
				holder.type_text.setText("待审核");
			}else if(info.status_id == 3){
				holder.type_text.setText("拒绝");
			}
		}else if(type.equals("wjdc")){
			holder.type_text.setVisibility(View.VISIBLE);
			holder.show_new.setVisibility(View.GONE);
			holder.show_ico.setBackgroundResource(R.drawable.vote);
			// A submit_time of 0 means not yet taken part; any other value means taken part.
			if(info.submit_time == 0){
				holder.type_text.setText("未参加");
			}else{
				holder.type_text.setText("已参加");
			}	
		}else if(type.equals("jysp")){
			info.deploy_time = info.create_time;
			holder.show_ico.setBackgroundResource(R.drawable.video);
			holder.type_text.setVisibility(View.GONE);
			// A create_time of 0 both shows the badge and, through deploy_time, dates the row at
			// the epoch.
			if(info.create_time == 0){
				holder.show_new.setVisibility(View.VISIBLE);
			}else {
				holder.show_new.setVisibility(View.GONE);
			}
		}else if(type.equals("mnyxx")){
			info.deploy_time = info.create_time;
			holder.show_ico.setBackgroundResource(R.drawable.video);
			holder.type_text.setVisibility(View.GONE);
			if(info.create_time == 0){
				holder.show_new.setVisibility(View.VISIBLE);
			}else {
				holder.show_new.setVisibility(View.GONE);
			}
		}else{
			holder.type_text.setVisibility(View.GONE);
			// Any type not named above shows the badge while first_read_time is null and hides the
			// status label.
			if(info.first_read_time == null){
				holder.show_new.setVisibility(View.VISIBLE);
			}else {
				holder.show_new.setVisibility(View.GONE);
			}
		}
		
		// The badge never stays on screen: its visibility from above only decides whether the
		// title gets 0xff52a62c or 0xff2d2d2d, and then the badge is hidden.
		if(holder.show_new.getVisibility() == View.VISIBLE){
			holder.tv_title.setTextColor(0xff52a62c);
			holder.show_new.setVisibility(View.GONE);
		}else{
			holder.tv_title.setTextColor(0xff2d2d2d);
		}
		
		Date date;
		// sj rows are dated from create_time and all others from deploy_time. The wjdc kind and
		// unnamed types do not set deploy_time here, so they show whatever value the record
		// already holds.
		if(type.equals("sj")){
			date = new Date(info.create_time);
		}else{
			date = new Date(info.deploy_time);
		}
		// The values are milliseconds since the epoch, formatted in the device time zone. For
		// example, 86400000 is 1970-01-02 in UTC but prints as 1970-01-01 in zones west of UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		
		holder.tv_time.setText(time);
		holder.tv_title.setText(info.subject);
		
		int id_type = info.id_type;
		
		// This step runs last, so it overrides the icon chosen by type. A URL is loaded as the
		// image drawable, while id_type 2 and 3 replace the background; other id_type values keep
		// the earlier icon.
		if(imageUrl != null && imageUrl.length()>0){
			ImageLoader.getInstance().displayImage(imageUrl, holder.show_ico);
		}else{
			switch (id_type) {
			case 2:
				holder.show_ico.setBackgroundResource(R.drawable.notice);
				break;
			case 3:
				// Under id_type 3, type_id picks a specific icon and falls back to the goverment
				// drawable for values that have no case.
				switch (info.type_id) {
				case 20:
					holder.show_ico.setBackgroundResource(R.drawable.xin_yang_chen_bao);
					break;
				case 23:
					holder.show_ico.setBackgroundResource(R.drawable.hai_cang_xin_xi);
					break;
				case 24:
					holder.show_ico.setBackgroundResource(R.drawable.zheng_ce_fa_gui);
					break;
				case 25:
					holder.show_ico.setBackgroundResource(R.drawable.ban_shi_zhi_nan);
					break;
				case 27:
					holder.show_ico.setBackgroundResource(R.drawable.favorable_policy);
					break;
				case 28:
					holder.show_ico.setBackgroundResource(R.drawable.lu_dao_an_ju);
					break;
				case 29:
					holder.show_ico.setBackgroundResource(R.drawable.she_tai_fa_gui);
					break;
				case 32:
					holder.show_ico.setBackgroundResource(R.drawable.baozhanfang_zhidu);
					break;
				default :
					holder.show_ico.setBackgroundResource(R.drawable.goverment);
					break;
				}
				break;
			default :
				break;
			}
		}
	
		return convertView;
	}
	
	class ViewHolder
	{
		private ImageView show_ico;
		private TextView show_new,type_text;
		private TextView tv_time,tv_title;
	}
	
}
