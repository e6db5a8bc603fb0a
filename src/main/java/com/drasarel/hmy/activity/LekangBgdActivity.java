/*
 * Shows the details of one report record that the launching Intent passes as the "rsaInfo"
 * Parcelable. onCreate inflates the layout, binds every TextView in findID, wires the back button
 * in Listener, and then fills the views in InData. That order matters because InData writes to the
 * view fields that findID assigns. Text fields are copied as they are when non-null, and the sex
 * and marriage codes are mapped to Chinese labels. The l01..l12 and r01..r12 strings are parsed as
 * numbers, rounded to at most two decimals, and appended in parentheses after the label text the
 * layout already holds.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.info.TdsRsaInfo;

import java.text.DecimalFormat;

/**
 * 乐康报告单
 */
public class LekangBgdActivity extends BaseActivity{


	/**
	 * Report shown by this screen, read from the "rsaInfo" extra that LekangDetailActivity puts in
	 * the Intent; it is set and read only in InData.
	 */
	private TdsRsaInfo rsaInfo;
	/**
	 * Every view field stays null until findID runs; bdata and rid each have a second copy
	 * (bdata2, rid2) that shows the same value elsewhere in the layout.
	 */
	private TextView bdata,rid,bdata2,rid2,
	tdsname,sex,age,ismarry,stature,weight,
		blood,pulse_rate,mzhi,smzhi,dxzhi,sdxzhi,
		myzhi,smyzhi,xlzhi,sxlzhi,plzhi,splzhi,
		bioValue01,bioValue02,
		bioValue03,bioValue04,
		bioValue05,bioValue06,
		bioValue07,bioValue08,
		bioValue09,bioValue10,
		bioValue11,bioValue12,
		labValue01,labValue02,
		labValue03,labValue04,
		labValue05,labValue06,
		labValue07,labValue08,
		labValue09,labValue10,
		labValue11,labValue12,
		refValue01,refValue02,
		refValue03,refValue04,
		refValue05,refValue06,
		refValue07,refValue08,
		refValue09,refValue10,
		refValue11,refValue12;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must be set before findID, otherwise findViewById has nothing to search and
		// every field stays null.
		setContentView(R.layout.activity_lekang_bgd);

		findID();

		Listener();

		// InData runs last because it writes into the views bound by findID.
		InData();

	}

	@Override
	protected void findID() {
		super.findID();

		// top_title is inherited from BaseActivity and is written only after super.findID() has
		// run.
		top_title.setText("详细报告");

		bdata=(TextView)findViewById(R.id.bdata);
		rid=(TextView)findViewById(R.id.rid);
		bdata2=(TextView)findViewById(R.id.bdata2);
		rid2=(TextView)findViewById(R.id.rid2);
		tdsname=(TextView)findViewById(R.id.tdsname);
		sex=(TextView)findViewById(R.id.sex);
		age=(TextView)findViewById(R.id.age);
		ismarry=(TextView)findViewById(R.id.ismarry);
		stature=(TextView)findViewById(R.id.stature);
		weight=(TextView)findViewById(R.id.weight);
		blood=(TextView)findViewById(R.id.blood);
		pulse_rate=(TextView)findViewById(R.id.pulse_rate);
		mzhi=(TextView)findViewById(R.id.mzhi);
		smzhi=(TextView)findViewById(R.id.smzhi);
		dxzhi=(TextView)findViewById(R.id.dxzhi);
		sdxzhi=(TextView)findViewById(R.id.sdxzhi);
		myzhi=(TextView)findViewById(R.id.myzhi);
		smyzhi=(TextView)findViewById(R.id.smyzhi);
		xlzhi=(TextView)findViewById(R.id.xlzhi);
		sxlzhi=(TextView)findViewById(R.id.sxlzhi);
		plzhi=(TextView)findViewById(R.id.plzhi);
		splzhi=(TextView)findViewById(R.id.splzhi);
		// The bio, lab and reference views map by number to layout IDs b1..b12, l01..l12 and
		// r01..r12, matching the rsaInfo fields of the same names.
		bioValue01=(TextView)findViewById(R.id.b1);
		bioValue02=(TextView)findViewById(R.id.b2);
		bioValue03=(TextView)findViewById(R.id.b3);
		bioValue04=(TextView)findViewById(R.id.b4);
		bioValue05=(TextView)findViewById(R.id.b5);
		bioValue06=(TextView)findViewById(R.id.b6);
		bioValue07=(TextView)findViewById(R.id.b7);
		bioValue08=(TextView)findViewById(R.id.b8);
		bioValue09=(TextView)findViewById(R.id.b9);
		bioValue10=(TextView)findViewById(R.id.b10);
		bioValue11=(TextView)findViewById(R.id.b11);
		bioValue12=(TextView)findViewById(R.id.b12);
		labValue01=(TextView)findViewById(R.id.l01);
		labValue02=(TextView)findViewById(R.id.l02);
		labValue03=(TextView)findViewById(R.id.l03);
		labValue04=(TextView)findViewById(R.id.l04);
		labValue05=(TextView)findViewById(R.id.l05);
		labValue06=(TextView)findViewById(R.id.l06);
		labValue07=(TextView)findViewById(R.id.l07);
		labValue08=(TextView)findViewById(R.id.l08);
		labValue09=(TextView)findViewById(R.id.l09);
		labValue10=(TextView)findViewById(R.id.l10);
		labValue11=(TextView)findViewById(R.id.l11);
		labValue12=(TextView)findViewById(R.id.l12);
		refValue01=(TextView)findViewById(R.id.r01);
		refValue02=(TextView)findViewById(R.id.r02);
		refValue03=(TextView)findViewById(R.id.r03);
		refValue04=(TextView)findViewById(R.id.r04);
		refValue05=(TextView)findViewById(R.id.r05);
		refValue06=(TextView)findViewById(R.id.r06);
		refValue07=(TextView)findViewById(R.id.r07);
		refValue08=(TextView)findViewById(R.id.r08);
		refValue09=(TextView)findViewById(R.id.r09);
		refValue10=(TextView)findViewById(R.id.r10);
		refValue11=(TextView)findViewById(R.id.r11);
		refValue12=(TextView)findViewById(R.id.r12);

	}

	@Override
	public void InData() {

		// The record is expected under the key "rsaInfo"; the reads below dereference rsaInfo
		// without a null check.
		Bundle bundle=getIntent().getExtras();
		rsaInfo=bundle.getParcelable("rsaInfo");

		// Each field is written only when non-null, so a missing value leaves the layout's default
		// text in place.
		if (rsaInfo.bdata!=null) {

			bdata.setText(rsaInfo.bdata);
			// The same date is written to both views, and the same holds for rid below.
			bdata2.setText(rsaInfo.bdata);
		}
		if (rsaInfo.rid!=null) {

			rid.setText(rsaInfo.rid);
			rid2.setText(rsaInfo.rid);
		}
		if (rsaInfo.tdsname!=null) {

			tdsname.setText(rsaInfo.tdsname);
		}
		if (rsaInfo.sex!=null) {

			// Only "n" maps to 男; any other non-null value, including an empty string, shows 女.
			sex.setText(rsaInfo.sex.equals("n")?"男":"女");
		}
		if (rsaInfo.age!=null) {

			age.setText(rsaInfo.age);
		}
		if (rsaInfo.ismarry!=null) {

			// Only "y" maps to 已婚; every other non-null value shows 未婚.
			ismarry.setText(rsaInfo.ismarry.equals("y")?"已婚":"未婚");

		}
		if (rsaInfo.stature!=null) {

			stature.setText(rsaInfo.stature);
		}
		if (rsaInfo.weight!=null) {

			weight.setText(rsaInfo.weight);
		}
		if (rsaInfo.blood!=null) {

			blood.setText(rsaInfo.blood);
		}
		if (rsaInfo.pulse_rate!=null) {

			pulse_rate.setText(rsaInfo.pulse_rate);
		}
		if (rsaInfo.mzhi!=null) {

			mzhi.setText(rsaInfo.mzhi);
		}
		if (rsaInfo.smzhi!=null) {

			smzhi.setText(rsaInfo.smzhi);
		}
		if (rsaInfo.dxzhi!=null) {

			dxzhi.setText(rsaInfo.dxzhi);
		}
		if (rsaInfo.sdxzhi!=null) {

			sdxzhi.setText(rsaInfo.sdxzhi);
		}
		if (rsaInfo.myzhi!=null) {

			myzhi.setText(rsaInfo.myzhi);
		}
		if (rsaInfo.smyzhi!=null) {

			smyzhi.setText(rsaInfo.smyzhi);
		}
		if (rsaInfo.xlzhi!=null) {

			xlzhi.setText(rsaInfo.xlzhi);
		}
		if (rsaInfo.sxlzhi!=null) {

			sxlzhi.setText(rsaInfo.sxlzhi);
		}
		if (rsaInfo.plzhi!=null) {

			plzhi.setText(rsaInfo.plzhi);
		}
		if (rsaInfo.splzhi!=null) {

			splzhi.setText(rsaInfo.splzhi);
		}
		// Bio values are copied as raw strings with no number formatting, unlike the lab and
		// reference values below.
		if (rsaInfo.b1!=null) {

			bioValue01.setText(rsaInfo.b1);
		}
		if (rsaInfo.b2!=null) {

			bioValue02.setText(rsaInfo.b2);
		}
		if (rsaInfo.b3!=null) {

			bioValue03.setText(rsaInfo.b3);
		}
		if (rsaInfo.b4!=null) {

			bioValue04.setText(rsaInfo.b4);
		}
		if (rsaInfo.b5!=null) {

			bioValue05.setText(rsaInfo.b5);
		}
		if (rsaInfo.b6!=null) {

			bioValue06.setText(rsaInfo.b6);
		}
		if (rsaInfo.b7!=null) {

			bioValue07.setText(rsaInfo.b7);
		}
		if (rsaInfo.b8!=null) {

			bioValue08.setText(rsaInfo.b8);
		}
		if (rsaInfo.b9!=null) {

			bioValue09.setText(rsaInfo.b9);
		}
		if (rsaInfo.b10!=null) {

			bioValue10.setText(rsaInfo.b10);
		}
		if (rsaInfo.b11!=null) {

			bioValue11.setText(rsaInfo.b11);
		}
		if (rsaInfo.b12!=null) {

			bioValue12.setText(rsaInfo.b12);
		}

		// 数值保留至多两位小数，追加在标签文字后
		DecimalFormat df=new DecimalFormat("###.##");

		// The value is appended to the view's current text rather than replacing it, so the label
		// from the layout stays in front. For example, a label "ALT" with "3.14159" becomes
		// "ALT(3.14)", and "0.5" becomes "ALT(.5)" because the pattern has no required integer
		// digit. A non-numeric or empty string makes Double.parseDouble throw
		// NumberFormatException.
		if (rsaInfo.l01!=null) {

			labValue01.setText(labValue01.getText()+"("+df.format(Double.parseDouble(rsaInfo.l01))+")");
		}
		if (rsaInfo.l02!=null) {

			labValue02.setText(labValue02.getText()+"("+df.format(Double.parseDouble(rsaInfo.l02))+")");
		}
		if (rsaInfo.l03!=null) {

			labValue03.setText(labValue03.getText()+"("+df.format(Double.parseDouble(rsaInfo.l03))+")");
		}
		if (rsaInfo.l04!=null) {

			labValue04.setText(labValue04.getText()+"("+df.format(Double.parseDouble(rsaInfo.l04))+")");
		}
		if (rsaInfo.l05!=null) {

			labValue05.setText(labValue05.getText()+"("+df.format(Double.parseDouble(rsaInfo.l05))+")");
		}
		if (rsaInfo.l06!=null) {

			labValue06.setText(labValue06.getText()+"("+df.format(Double.parseDouble(rsaInfo.l06))+")");
		}
		if (rsaInfo.l07!=null) {

			labValue07.setText(labValue07.getText()+"("+df.format(Double.parseDouble(rsaInfo.l07))+")");
		}
		if (rsaInfo.l08!=null) {

			labValue08.setText(labValue08.getText()+"("+df.format(Double.parseDouble(rsaInfo.l08))+")");
		}
		if (rsaInfo.l09!=null) {

			labValue09.setText(labValue09.getText()+"("+df.format(Double.parseDouble(rsaInfo.l09))+")");
		}
		if (rsaInfo.l10!=null) {

			labValue10.setText(labValue10.getText()+"("+df.format(Double.parseDouble(rsaInfo.l10))+")");
		}
		if (rsaInfo.l11!=null) {

			labValue11.setText(labValue11.getText()+"("+df.format(Double.parseDouble(rsaInfo.l11))+")");
		}
		if (rsaInfo.l12!=null) {

			labValue12.setText(labValue12.getText()+"("+df.format(Double.parseDouble(rsaInfo.l12))+")");
		}

		// Reference values go through the same parse, round and append steps as the lab values,
		// using the same DecimalFormat.
		if (rsaInfo.r01!=null) {

			refValue01.setText(refValue01.getText()+"("+df.format(Double.parseDouble(rsaInfo.r01))+")");
		}
		if (rsaInfo.r02!=null) {

			refValue02.setText(refValue02.getText()+"("+df.format(Double.parseDouble(rsaInfo.r02))+")");
		}
		if (rsaInfo.r03!=null) {

			refValue03.setText(refValue03.getText()+"("+df.format(Double.parseDouble(rsaInfo.r03))+")");
		}
		if (rsaInfo.r04!=null) {

			refValue04.setText(refValue04.getText()+"("+df.format(Double.parseDouble(rsaInfo.r04))+")");
		}
		if (rsaInfo.r05!=null) {

			refValue05.setText(refValue05.getText()+"("+df.format(Double.parseDouble(rsaInfo.r05))+")");
		}
		if (rsaInfo.r06!=null) {

			refValue06.setText(refValue06.getText()+"("+df.format(Double.parseDouble(rsaInfo.r06))+")");
		}
		if (rsaInfo.r07!=null) {

			refValue07.setText(refValue07.getText()+"("+df.format(Double.parseDouble(rsaInfo.r07))+")");
		}
		if (rsaInfo.r08!=null) {

			refValue08.setText(refValue08.getText()+"("+df.format(Double.parseDouble(rsaInfo.r08))+")");
		}
		if (rsaInfo.r09!=null) {

			refValue09.setText(refValue09.getText()+"("+df.format(Double.parseDouble(rsaInfo.r09))+")");
		}
		if (rsaInfo.r10!=null) {

			refValue10.setText(refValue10.getText()+"("+df.format(Double.parseDouble(rsaInfo.r10))+")");
		}
		if (rsaInfo.r11!=null) {

			refValue11.setText(refValue11.getText()+"("+df.format(Double.parseDouble(rsaInfo.r11))+")");
		}
		if (rsaInfo.r12!=null) {

			refValue12.setText(refValue12.getText()+"("+df.format(Double.parseDouble(rsaInfo.r12))+")");
		}
	}

	/**
	 * Only the top-left back button gets a listener here, and its clicks arrive in onClick below.
	 */
	@Override
	protected void Listener() {

		top_left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; this class then adds finishing the screen for
		// top_left and ignores any other ID.
		super.onClick(v);

		switch (v.getId()) {

			case R.id.top_left:

				finish();

				break;

			default:
				break;
		}
	}
}
