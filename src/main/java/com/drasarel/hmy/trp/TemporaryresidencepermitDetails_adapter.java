/*
 * Feeds the expandable list on the permit detail screen. Each group is one stopover from the
 * detail reply, shown as a header with the resident's name and an up or down arrow. status_id,
 * fixed at construction, decides the children: for status 2 every attachment becomes its own image
 * row; for any other status each group has one read-only form row with name, purpose and three
 * image slots filled from the first three attachments. Images load through the ImageLoader
 * singleton from Constants.DOWNLOAD_URL plus each attachment's save_name.
 */
package com.drasarel.hmy.trp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TemporaryresidencepermitDetails_adapter extends BaseExpandableListAdapter{

	private Context mContext;
	private Activity activity;
	private List<TemporaryresidencepermitDetails_dinfo> maindata;
	private int status_id;
    
	DisplayImageOptions options;
	
	public TemporaryresidencepermitDetails_adapter(Context context,Activity activity,List<TemporaryresidencepermitDetails_dinfo> maindata,int status_id) {
		this.mContext = context;
		this.activity = activity;
		this.status_id = status_id;
		this.maindata = maindata;
		
		//图片缓存
	    options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.order_image)
        .showImageForEmptyUri(R.drawable.order_image)
        .showImageOnFail(R.drawable.order_image)
        .cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.ALPHA_8)
        .build();
	}

	@Override
	public int getGroupCount() {
		return maindata.size();
	}

	/**
	 * For status 2 the count equals the group's attachment list size, so a group with no
	 * attachments has no children; for any other status it is always 1.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int i = 1;
		if (status_id==2) {
			i = maindata.get(groupPosition).attachments.size();
		}
		return i;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return maindata.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Outside status 2 the child object is just the Integer 1, matching the single form row.
		int i = 1;
		if (status_id==2) {
			return maindata.get(groupPosition).attachments.get(childPosition);
		}else{
			return i;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh header layout is inflated on every call, and convertView is not reused.
		TemporaryresidencepermitDetails_dinfo info = maindata.get(groupPosition);
		LinearLayout glayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_trpd_top, null);
		
		TextView trpd_name = (TextView)glayout.findViewById(R.id.trpd_name);
		TextView arrow = (TextView)glayout.findViewById(R.id.ot_jt);
		
		// The arrow is set from the group's current expanded state each time the header is drawn.
		if (isExpanded) {
			arrow.setBackgroundResource(R.drawable.order_up);
		} else {
			arrow.setBackgroundResource(R.drawable.order_down);
		}
		
        trpd_name.setText(info.living_user);
		return glayout;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TemporaryresidencepermitDetails_dinfo maininfo = maindata.get(groupPosition);
		if (status_id==2){
			// Each status 2 child shows exactly one attachment, chosen by childPosition.
			TemporaryresidencepermitDetails_minfo info = maindata.get(groupPosition).attachments.get(childPosition);
			LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.view_trpd_viewf, null);
			
			ImageView view_trpd_img = (ImageView)clayout.findViewById(R.id.view_trpd_img);
			
			ImageLoader.getInstance().displayImage(Constants.DOWNLOAD_URL+info.save_name, view_trpd_img);
			
			return clayout;
		}else{
			LinearLayout clayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.view_trpd_view, null);
			
			EditText trp_addname = (EditText)clayout.findViewById(R.id.trp_addname);
			// Both text fields are made non-focusable, so the form is display-only.
			trp_addname.setFocusable(false);
			
			RelativeLayout isl_zm = (RelativeLayout) clayout.findViewById(R.id.trp_sfz_zm);
			ImageView isl_zm_img = (ImageView) clayout.findViewById(R.id.trp_sfz_zm_img);
			RelativeLayout isl_bm = (RelativeLayout) clayout.findViewById(R.id.trp_sfz_bm);
			ImageView isl_bm_img = (ImageView) clayout.findViewById(R.id.trp_sfz_bm_img);
			RelativeLayout isl_zj = (RelativeLayout) clayout.findViewById(R.id.trp_sfz_zj);
			ImageView isl_zj_img = (ImageView) clayout.findViewById(R.id.trp_sfz_zj_img);
			
			EditText trp_sfz_yy = (EditText)clayout.findViewById(R.id.trp_sfz_yy);
			trp_sfz_yy.setFocusable(false);
			
			trp_addname.setText(maininfo.living_user);
			trp_sfz_yy.setText(maininfo.coming_for);
			// Attachments 0, 1 and 2 fill the three slots in order. If a group has only two,
			// get(2) throws, the empty catch swallows it, and the first two slots keep their
			// images while the third keeps its layout image.
			try{
				ImageLoader.getInstance().displayImage(Constants.DOWNLOAD_URL+maindata.get(groupPosition).attachments.get(0).save_name, isl_zm_img);
				
				ImageLoader.getInstance().displayImage(Constants.DOWNLOAD_URL+maindata.get(groupPosition).attachments.get(1).save_name, isl_bm_img);
				
				ImageLoader.getInstance().displayImage(Constants.DOWNLOAD_URL+maindata.get(groupPosition).attachments.get(2).save_name, isl_zj_img);
			}catch(Exception e){
				
			}
			
			return clayout;
		}	
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
