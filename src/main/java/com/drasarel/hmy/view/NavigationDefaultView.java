/*
 * Builds the home navigation grid: it asks the server for a list of web links, registers this view
 * as the click listener on each tile id in item, and turns each tap into startActivityForResult
 * with request code 0. A tile opens one of four things: a fixed screen, a UniversalListActivity
 * set up by Bundle strings, a forum through toForums, or one of the first two loaded web links
 * shown in ShowDetail. The only state shared between methods is webLinks, which the network
 * callback writes and the click handler reads.
 */
package com.drasarel.hmy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bairuitech.callcenter.LoginActivity;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.HandsMoveCar;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.TouziActivity;
import com.drasarel.hmy.activity.xinlv.XinlvActivity;
import com.drasarel.hmy.callhellp.CallHelpListActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.familydoctor.Familydoctorlist;
import com.drasarel.hmy.housesinformation.HousesinformationList;
import com.drasarel.hmy.info.linklist;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.smokefog.SmokeFogListActivity;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.UniversalListActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationDefaultView extends BaseMain {
	/**
	 * Server link entries. Index 0 backs btn_15 and index 1 backs btn_13, and each RETURN_Data1
	 * call replaces the whole list.
	 */
	private List<linklist> webLinks;
	List<LinearLayout> item_main;
	/**
	 * Tile ids that findID looks up. Each must name a LinearLayout in the inflated layout, or the
	 * cast or the setOnClickListener call in findID throws. The field initializer fills this array
	 * before the constructor body runs, so findID can read it.
	 */
	int item[]={
			R.id.btn_1,R.id.btn_2,R.id.btn_9,R.id.btn_10,R.id.btn_11,R.id.btn_12,R.id.btn_13,R.id.btn_14,
			R.id.btn_15,R.id.btn_16,R.id.btn_17,R.id.btn_18,R.id.btn_19,
			R.id.btn_32,R.id.btn_33,R.id.btn_34,R.id.btn_35,
			R.id.btn_20,R.id.btn_21,R.id.btn_28,R.id.btn_29,R.id.btn_30,R.id.btn_31
	};
	/**
	 * The base constructor runs first, then the link request, then view lookup and the listener
	 * and data hooks. The tiles are clickable once construction ends, even if the link reply has
	 * not arrived.
	 */
	public NavigationDefaultView(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		// request the web link list; the result arrives in RETURN_Data1
		Constants.httpMain.getlinklist(this);
		// The link list request is made before this, and webLinks stays null until RETURN_Data1
		// assigns it, so the web-link tiles must check for null.
		findID();
		Listener();
		InData();
	}
	/**
	 * Builds item_main in the same order as item, so item_main.get(i) is the view for item[i].
	 * Every registered tile routes its tap to onClick below.
	 */
	@Override
	public void findID() {
		super.findID();
		item_main=new ArrayList<LinearLayout>();
		for (int i = 0; i < item.length; i++) {
			item_main.add((LinearLayout)findViewById(item[i]));
			item_main.get(i).setOnClickListener(this);
		}
	}

	/**
	 * Dispatches on the tapped view id. An id with no case does nothing beyond super.onClick.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_1:
			// The four-string overload leaves type empty and picks the list by id_type: "3" here
			// and "2" for btn_9.
			goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
			break;
		case R.id.btn_36:
			goIntent(TouziActivity.class);
			break;
		case R.id.btn_2:
			goIntent(PropertyBook.class);
			break;
		case R.id.btn_10:
			// Lists chosen by a type code pass empty strings for the other extras. Because the
			// five-string overload is used, an empty imageUrl key is also set.
			goIntent(UniversalListActivity.class, "wybx", "", "", "", "");
			break;
		case R.id.btn_11:
			goIntent(UniversalListActivity.class, "wyjf", "", "", "", "");
			break;
		case R.id.btn_9:
			goIntent(UniversalListActivity.class, "", "2", "", "物业公告");
			break;
		case R.id.btn_12:
			goIntent(HandsMoveCar.class);
			break;
		case R.id.btn_20:
			toForums(activity, "业主心声", 10);
			break;
		case R.id.btn_21:
			goIntent(UniversalListActivity.class, "wjdc", "", "", "", "");
			break;
		case R.id.btn_30:
			goIntent(SendReceive.class);
			break;
		case R.id.btn_35:
			goIntent(LoginActivity.class);
			break;
		case R.id.btn_18:
			goIntent(UniversalListActivity.class, "jysp", "", "", "", "");
			break;
		case R.id.btn_13:
			// second entry of the loaded link list, if present
			if(webLinks==null || webLinks.size()<=1)
			{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}else{
				Go_web(webLinks.get(1).link_name, webLinks.get(1).link_url);
			}
			break;
		case R.id.btn_34:
			goIntent(XinlvActivity.class);
			break;
		case R.id.btn_19:
			goIntent(Familydoctorlist.class);
			break;
		case R.id.btn_14:
			goIntent(HousesinformationList.class);
			break;
		case R.id.btn_16:
			// The only caller that passes a real imageUrl, built by appending a file name to
			// Constants.DOWNLOAD_URL, with id_type "3" and type_id "4".
			goIntent(UniversalListActivity.class, "", "3", "4", "招聘公告", Constants.DOWNLOAD_URL + "home_house_info.png");
			break;
		case R.id.btn_32:
			goIntent(CallHelpListActivity.class);
			break;
		case R.id.btn_33:
			goIntent(SmokeFogListActivity.class);
			break;
		case R.id.btn_17:
			goIntent(UniversalListActivity.class, "zzz", "", "", "", "");
			break;
		case R.id.btn_28:
			goIntent(OnlineOrdersStores.class);
			break;
		case R.id.btn_29:
			goIntent(CustomersDetails.class);
			break;
		case R.id.btn_15:
			// first entry of the loaded link list, if present
			if(webLinks==null || webLinks.size()<=0)
			{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}else{
				Go_web(webLinks.get(0).link_name, webLinks.get(0).link_url);
			}
			
			break;
		case R.id.btn_31:
			toForums(activity, "跳蚤市场", 20);
			break;
		}
	}
	@Override
	public void Listener() {
		super.Listener();
	}
	@Override
	public void InData() {
		super.InData();
		
	}
	/**
	 * Network callback. It passes the raw reply through Tool.getJsonDataArray, parses the result
	 * with fastjson into linklist objects, and overwrites webLinks.
	 */
	@Override
	public void RETURN_Data1(String data) {
		data=Tool.getJsonDataArray(data);
		webLinks=JSON.parseArray(data, linklist.class);
	}
	/**
	 * Adds only the int extra index=2. Every launcher in this class sets index to 2 and uses
	 * request code 0, so results from these launches all share one request code.
	 */
	private void goIntent(@SuppressWarnings("rawtypes") Class cls)
	{
		Bundle b=new Bundle();
		b.putInt("index", 2);
		Intent intent=new Intent(activity,cls);
		intent.putExtras(b);
		startActivityForResult(intent, 0);
	}
	/**
	 * The same extras as the four-string overload plus imageUrl. Only btn_16 passes a non-empty
	 * value.
	 */
	private void goIntent(@SuppressWarnings("rawtypes") Class cls,String type,String id_type,String type_id,String title,String imageUrl)
	{
		Bundle b=new Bundle();
		Intent intent=new Intent(activity,cls);
		b.putString("type", type);
		b.putString("id_type", id_type);
		b.putString("type_id", type_id);
		b.putString("title", title);//标题
		b.putString("imageUrl", imageUrl);
		b.putInt("index", 2);
		intent.putExtras(b);
		startActivityForResult(intent, 0);
	}
	private void goIntent(@SuppressWarnings("rawtypes") Class cls,String type,String id_type,String type_id,String title)
	{
		Bundle b=new Bundle();
		Intent intent=new Intent(activity,cls);
		b.putString("type", type);
		b.putString("id_type", id_type);
		b.putString("type_id", type_id);
		b.putString("title", title);//标题
		b.putInt("index", 2);
		intent.putExtras(b);
		startActivityForResult(intent, 0);
	}
	/**
	 * Opens ShowDetail with the link's name as title and its URL. It puts the extras straight onto
	 * the Intent instead of building a Bundle.
	 */
	private void Go_web(String title,String url)
	{
		Intent intent=new Intent(activity,ShowDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("index",2);
		startActivityForResult(intent, 0);
	}
}
