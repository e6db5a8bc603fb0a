/*
 * Lists Recruit job postings in zhaogong_list_item rows with name, company, introduction and a
 * salary line, and loads a round avatar for each row. Each bind starts a new thread that fetches
 * the bitmap for head_save_name through HttpMain, crops it with BitmapUtilities and posts it to
 * handler. The handler sets the bitmap only if the row's ImageView still carries that path in its
 * tag.
 */
package com.drasarel.hmy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.Recruit;
import com.drasarel.hmy.tool.BitmapUtilities;

import java.util.List;

public class ZhaogongAdapter extends BaseAdapter {
	private Context context;
	private List<Recruit> data;
	
	public ZhaogongAdapter(Context context,List<Recruit> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.zhaogong_list_item, null);
			holder.userImg 		= (ImageView) convertView.findViewById(R.id.userImg);
			holder.recruitName 	= (TextView) convertView.findViewById(R.id.recruitName);
			holder.companyName 	= (TextView) convertView.findViewById(R.id.companyName);
			holder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			holder.salaryName 	= (TextView) convertView.findViewById(R.id.salaryName);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder)convertView.getTag();
		}
		Recruit info = data.get(position);
		holder.recruitName.setText(info.recruit_name);
		holder.companyName.setText(info.company_name);
		holder.introduction.setText(info.introduction);
		// The salary gets a fixed label in front, so 5000 shows as 工资:5000.
		holder.salaryName.setText("工资:"+info.salary_name);
		
		final String filePath = info.head_save_name;
		final ImageView iv = holder.userImg;
		// The row's current entry, so that a late avatar of an earlier entry is not shown on it.
		iv.setTag(filePath);
		// load the avatar off the UI thread and hand it to the handler
		Thread t = new Thread(){
			@Override
			public void run() {
				// When the fetch returns null, no message is sent and the ImageView keeps the
				// image it already had.
				Bitmap bm = HttpMain.getBitmap(filePath);
				if(bm != null){
					// The view, bitmap and path travel together so the handler can compare the
					// path with the view's current tag.
					Object[] objs = {iv,BitmapUtilities.getCircleBitmap(bm),filePath};
					Message msg = new Message();
					msg.what = 1;
					msg.obj = objs;
					handler.sendMessage(msg);
				}
			}
		};
		t.start();
		return convertView;
	}

	class ViewHolder
	{
		ImageView userImg;
		TextView recruitName;
		TextView companyName;
		TextView introduction;
		TextView salaryName;
	}
	
	/**
	 * A Handler made with no Looper argument is bound to the Looper of the thread that creates it,
	 * so the adapter must be built on the UI thread for setImageBitmap to run there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what == 1 means an avatar is ready: objs[0] is the target ImageView, objs[1] is
			// the round bitmap and objs[2] the path it was loaded from.
			switch (msg.what) {
			case 1:
				Object o = msg.obj;
				if(o!=null){
					Object[] objs = (Object[])o;
					ImageView iv = (ImageView)objs[0];
					Bitmap bm = (Bitmap)objs[1];
					// The comparison is by value, so two entries that share a path accept each
					// other's bitmap.
					if(objs[2].equals(iv.getTag())){
						iv.setImageBitmap(bm);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
