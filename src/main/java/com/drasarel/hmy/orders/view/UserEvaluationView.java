/*
 * Lists a product's comments. For each entry in SPC_info.comments it inflates one row, sets the
 * user name and text, and shows as many star images as the entry's stars value. The constructor
 * stores the info, then runs findID, Listener and InData in that order. InData needs both SPC_info
 * and the container that findID looks up.
 */
package com.drasarel.hmy.orders.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.ShoplistProductComments_Info;
import com.drasarel.hmy.view.BaseContent;

/** 商品评论 */
public class UserEvaluationView extends BaseContent {
	private LinearLayout vuv_add_lin;
	private ImageView pf_img, pf_img_f, pf_img_s, pf_img_t, pf_img_k;
	/**
	 * Built while the five fields are still null. InData overwrites its slots with the current
	 * row's star views, so afterwards it refers to the last row built.
	 */
	private ImageView[] pfmain = { pf_img, pf_img_f, pf_img_s, pf_img_t,
			pf_img_k };
	private int[] pfnum = { R.id.pf_img, R.id.pf_img_f, R.id.pf_img_s,
			R.id.pf_img_t, R.id.pf_img_k };
	private ShoplistProductComments_Info SPC_info;

	public UserEvaluationView(Activity activity, int resourceID,
			ShoplistProductComments_Info SPC_info) {
		super(activity, resourceID);
		this.SPC_info = SPC_info;
		findID();
		Listener();
		InData();
	}

	@Override
	public void findID() {
		super.findID();
		vuv_add_lin = (LinearLayout) findViewById(R.id.vuv_add_lin);
	}

	@Override
	public void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();
		for (int i = 0; i < SPC_info.comments.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getApplication().getSystemService(
							activity.getApplication().LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.view_vuv_add_lin, null);
			TextView pluser_name = (TextView) view
					.findViewById(R.id.pluser_name);
			TextView pluser_content = (TextView) view
					.findViewById(R.id.pluser_content);
			for (int j = 0; j < pfmain.length; j++) {
				pfmain[j] = (ImageView) view.findViewById(pfnum[j]);
			}
			pluser_name.setText(SPC_info.comments.get(i).user_name);
			pluser_content.setText(SPC_info.comments.get(i).remark);
			int stars = SPC_info.comments.get(i).stars;
			// stars acts as a count from 0 to 5: for example, 3 makes the first three star images
			// of the row visible.
			for (int j = 0; j < stars; j++) {
				pfmain[j].setVisibility(View.VISIBLE);
			}
			vuv_add_lin.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
