/*
 * Binds UserFloorInfo records to item_user_floor rows: one text each for biotope_name,
 * building_name and room_no, plus the grid_man value with its comma-separated names on separate
 * lines. Views are reused through a ViewHolder kept in the row's tag.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.UserFloorInfo;

import java.util.List;

public class UserFloorAdapter extends BaseAdapter
{

    private Context                 context;
    /**
     * Holds the record of the latest getView call; it is reassigned on each bind and read only
     * within that call.
     */
    private UserFloorInfo info;
    private List<UserFloorInfo>   data;

    public UserFloorAdapter(Context context,List<UserFloorInfo> data) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
    	info = data.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_user_floor, null);
            holder.floor_text 				= (TextView) convertView.findViewById(R.id.floor_text);
            holder.floor_number 			= (TextView) convertView.findViewById(R.id.floor_number);
            holder.user_floor_text_number 	= (TextView) convertView.findViewById(R.id.user_floor_text_number);
            holder.textGridValue			= (TextView) convertView.findViewById(R.id.textGridValue);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.floor_text.setText(info.biotope_name+info.building_name+info.room_no);
        holder.floor_text.setText(info.biotope_name);
        holder.floor_number.setText(info.building_name);
        holder.user_floor_text_number.setText(info.room_no);
        // A null grid_man shows the no-grid-staff text, while an empty string shows nothing. For
        // example, "A,B" becomes A and B on two lines.
        if(info.grid_man == null){
        	holder.textGridValue.setText("暂无网格员");
        }else{
        	holder.textGridValue.setText(info.grid_man.replace(",", "\n"));
        }
        return convertView;
    }
    class ViewHolder
    {
        TextView floor_text,floor_number,user_floor_text_number,textGridValue;
    }
}
