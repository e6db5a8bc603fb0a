/*
 * Adapts a list of FogInfo alarm records to rows that show the address, the alarm time formatted
 * from epoch milliseconds, and a status label. It holds the caller's list by reference, so the
 * owner changes that list and then calls notifyDataSetChanged. Rows reuse a ViewHolder kept in the
 * view's tag.
 */
package com.drasarel.hmy.smokefog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.FogInfo;
import com.drasarel.hmy.tool.DateUtil;

import java.util.List;

public class SmokeFogListAdapter extends BaseAdapter {
	public interface ISmokeFogAdapterDataChangeInterface {
		void dataChange();
	}
	
	private Context mContext;
	private List<FogInfo> mList;
	private ISmokeFogAdapterDataChangeInterface changeInterface;
	public SmokeFogListAdapter(Context context, List<FogInfo> data) {
		mContext = context;
		mList = data;
	}

	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one.
		return mList != null ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookups run only for a fresh row; recycled rows take their holder
		// from the tag set below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_smoke_fog_list, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.smoke_fog_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.smoke_fog_content);
			viewHolder.tv_smoke_fog_cancel_alerm = (TextView) convertView.findViewById(R.id.tv_smoke_fog_cancel_alerm);
			viewHolder.tv_smoke_fog_status = (TextView) convertView.findViewById(R.id.tv_smoke_fog_status);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		FogInfo fogInfo = mList.get(position);		
		String title = fogInfo.address;		
		String time = fogInfo.alarm_time;//毫秒数
		// alarm_time must be a decimal number string; anything else throws NumberFormatException
		// here.
		long longTime = Long.parseLong(time);
		String everyStartTime = DateUtil.getTimeByLongTime("yyyy年MM月dd日 HH:mm:ss", longTime);
		String content = mContext.getString(R.string.smoke_fog_at_time, everyStartTime);
		viewHolder.tv_title.setText(title);
		viewHolder.tv_content.setText(content);
		String status_id = fogInfo.status_id;//1:提交报警记录  2:收到应答（知道了）  3：解除报警
		// status_id must not be null, since equals is called on it; any value other than the two
		// constants shows the untreated label.
		if (status_id.equals(FogInfo.STATUS_KNOW)) {
			viewHolder.tv_smoke_fog_status.setText(R.string.smoke_fog_status_know);
		} else if (status_id.equals(FogInfo.STATUS_CLOSE)) {
			viewHolder.tv_smoke_fog_status.setText(R.string.smoke_fog_status_close);
		}else {
			viewHolder.tv_smoke_fog_status.setText(R.string.smoke_fog_status_untreated);
		}
		
		
		return convertView;
	}
	
	public void setDataChangeLinstener(ISmokeFogAdapterDataChangeInterface listener){
		changeInterface = listener;
	}

	public final static class ViewHolder {
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_smoke_fog_cancel_alerm;
		public TextView tv_smoke_fog_status;
	}
}
