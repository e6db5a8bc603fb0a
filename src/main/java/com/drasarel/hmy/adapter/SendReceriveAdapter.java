/*
 * Binds a list of SendReceiveInfo records to rows of the item_send_receiver layout, showing each
 * record's company name, its express number in parentheses and its delivery time. Row views are
 * reused through a ViewHolder kept in the view's tag, so each layout is inflated and searched only
 * once.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.SendReceiveInfo;

import java.util.List;

public class SendReceriveAdapter extends BaseAdapter
{

	private Context                 context;
	private List<SendReceiveInfo>   data;

	public SendReceriveAdapter(Context context,List<SendReceiveInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so no row is ever requested from it.
		return data == null ?0:data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_send_receiver, null);

			viewHolder = new ViewHolder();
			viewHolder.companyName 		= (TextView) convertView.findViewById(R.id.companyName);
			viewHolder.expressNumber 		= (TextView) convertView.findViewById(R.id.expressNumber);
			viewHolder.deliveryTime 		= (TextView) convertView.findViewById(R.id.deliveryTime);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		viewHolder.companyName.setText(data.get(position).companyName);
		// For example an express number of 123 shows as (123), and a null one shows as (null)
		// through string concatenation.
		viewHolder.expressNumber.setText("("+data.get(position).expressNumber+")");
		viewHolder.deliveryTime.setText(data.get(position).deliveryTime);

		return convertView;
	}

	class ViewHolder
	{
		TextView companyName, expressNumber, deliveryTime;
	}
}
