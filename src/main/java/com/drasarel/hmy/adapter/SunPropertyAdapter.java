/*
 * Lists SunPropertyInfo items by title and time, marks each one not yet opened with a badge, and
 * opens SunPropertyContent when a row is tapped. Read state is kept in the private "fxhmy"
 * preferences under each item's id. getView shows the badge while no value is stored for the id,
 * and the click listener stores "1" before it starts the detail screen. getView also records in
 * listItem the holder it bound at each position, and the listener uses it to hide the badge on the
 * tapped row at once.
 */
package com.drasarel.hmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.SunPropertyContent;
import com.drasarel.hmy.info.SunPropertyInfo;

import java.util.ArrayList;
import java.util.List;

public class SunPropertyAdapter extends BaseAdapter
{

    /**
     * Opened once in the constructor from the given activity, so reads in getView and writes in
     * MyClickListener go to the same file.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    Context context;
    List<SunPropertyInfo> data;
    private String property_tv_name;
    private String property_tv_date;

    private String property_tv_append_time;
    private String property_tv_content;
    private String community_id;
    private String user_id;
    private String id;
    /**
     * Indexed by list position. Slots for positions that were never bound stay null, and because
     * holders are recycled, one holder can sit at several positions.
     */
    private List<ViewHolder> listItem;

    public SunPropertyAdapter(Context context, List<SunPropertyInfo> data, Activity activity) {
        this.context = context;
        this.data = data;
        preferences = activity.getSharedPreferences("fxhmy", Context.MODE_PRIVATE);
        this.editor = preferences.edit();

        listItem = new ArrayList<ViewHolder>();
    }

    @Override
    public int getCount()
    {
        // Prints the item count to standard output each time the list asks for it.
        System.out.println(data.size() + ".............................");
        return data.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int arg0)
    {
        return 0;
    }

    class ViewHolder
    {
        RelativeLayout property_rl_item;
        ImageView show_new;
        TextView property_tv_name;
        TextView property_tv_date;
        TextView  property_tv_content;
        String title;
        String time;
        String content;
        public String id; 
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.sun_property_item, null);
            viewHolder.property_tv_name = (TextView) convertView.findViewById(R.id.property_tv_name);
            viewHolder.property_tv_date = (TextView) convertView.findViewById(R.id.property_tv_date);
            viewHolder.property_rl_item = (RelativeLayout) convertView.findViewById(R.id.property_rl_item);
            viewHolder.show_new = (ImageView) convertView.findViewById(R.id.show_new);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Each bind stores its holder at the row's position, where MyClickListener looks it up.
        while (listItem.size() <= position) {
            listItem.add(null);
        }
        listItem.set(position, viewHolder);
        // an item counts as new until its id has been stored as read
        if("".equals(preferences.getString(data.get(position).id, ""))){
            viewHolder.show_new.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.show_new.setVisibility(View.GONE);
        }

        // These adapter fields are overwritten on every bind, so after scrolling they hold the
        // values of the last row bound.
        viewHolder.id = data.get(position).id;
        id = data.get(position).id;
        community_id = data.get(position).community_id;
        user_id = data.get(position).user_id;
        property_tv_name = data.get(position).title;
        property_tv_date = data.get(position).time;

        property_tv_append_time = data.get(position).append_time;
        property_tv_content = data.get(position).content;
        viewHolder.property_tv_name.setText(property_tv_name);
        viewHolder.property_tv_date.setText(property_tv_date);
        // Each bind creates a new listener that carries this position, so a recycled row opens the
        // item it currently shows.
        viewHolder.property_rl_item.setOnClickListener(new MyClickListener(position));

        return convertView;
    }

    class MyClickListener implements View.OnClickListener
    {
        private int position;
        public MyClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // The holder comes from listItem at this position, which the getView call that made
            // this listener filled in.
            listItem.get(position).show_new.setVisibility(View.GONE);
            editor.putString(data.get(position).id, "1");
            // commit writes synchronously, so the id is stored as read before the detail screen
            // starts, and the next bind of this row keeps the badge hidden.
            editor.commit();
            Intent intent = new Intent(context,SunPropertyContent.class);
            // The detail screen receives the title, time, content and id under keys of the same
            // names.
            Bundle b = new Bundle();
            b.putString("title",data.get(position).title);
            b.putString("time",data.get(position).time);
            b.putString("content",data.get(position).content);
            b.putString("id", data.get(position).id);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }
}
