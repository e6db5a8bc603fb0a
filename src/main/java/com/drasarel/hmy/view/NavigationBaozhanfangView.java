/*
 * Builds a navigation panel of about thirty shortcut tiles; onClick routes each tile by view id to
 * an activity or a web page. The constructor first requests the link list, and RETURN_Data1 stores
 * the reply in webLinks for two of the tiles. It then looks up views, wires listeners and runs the
 * base data load. Every launch from this panel puts index 2 in its extras, where the home panel
 * uses 0.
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
import com.drasarel.hmy.activity.LekangActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.TouziActivity;
import com.drasarel.hmy.activity.UnemployedKpActivity;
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

public class NavigationBaozhanfangView extends BaseMain {
	
	/**
	 * Link entries from the server, null until RETURN_Data1 runs; entry 0 backs the btn_15 tile
	 * and entry 1 backs btn_13.
	 */
	private List<linklist> webLinks;
	
	List<LinearLayout> item_main;
    /**
     * Tile ids in lookup order. findID casts each one to LinearLayout, so every id must exist in
     * the layout as that type.
     */
    int[] item={R.id.btn_1,R.id.btn_2,R.id.btn_3,R.id.btn_4,R.id.btn_9,R.id.btn_10,R.id.btn_11,R.id.btn_12,R.id.btn_13,R.id.btn_14,
    		R.id.btn_15,R.id.btn_16,R.id.btn_17,R.id.btn_18,R.id.btn_19,R.id.btn_20,R.id.btn_21,
    		R.id.btn_28,R.id.btn_29,R.id.btn_30,R.id.btn_31,R.id.btn_32,R.id.btn_33,R.id.btn_34,R.id.btn_35,R.id.btn_36,R.id.btn_37,R.id.btn_38,R.id.btn_39,R.id.btn_40,R.id.btn_41,};

	public NavigationBaozhanfangView(MainActivity activity,int resourceID) {
		super(activity,resourceID);
		// Only the request is sent here; until the reply reaches RETURN_Data1, the btn_13 and
		// btn_15 tiles show a toast instead of opening a page.
		Constants.httpMain.getlinklist(this);	//链接列表数据
		findID();
	    Listener();
		InData();
	}
	public void findID(){
		super.findID();
		item_main=new ArrayList<LinearLayout>();
		// Each tile is added and then given this as its click listener, so item_main position i
		// always matches item[i].
		for (int i = 0; i < item.length; i++) {
			item_main.add((LinearLayout) findViewById(item[i]));
			item_main.get(i).setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_1:
			goIntent(UniversalListActivity.class,"","3","","社区公告");
			break;
		case R.id.btn_36:
			Go_web("商铺招租", "http://shop.example/index.php/service");
			break;
		case R.id.btn_3:
			goIntent(UniversalListActivity.class,"","3","28","鹭岛安居","");
			break;
		case R.id.btn_4:
			goIntent(UniversalListActivity.class,"","3","32","保障房制度","");
			break;
		case R.id.btn_2:
			// 物业电话
			goIntent(PropertyBook.class);
			break;
		case R.id.btn_10:
			goIntent(UniversalListActivity.class,"wybx","","","","");
			break;
		case R.id.btn_11:
			goIntent(UniversalListActivity.class,"wyjf","","","","");
			break;
		case R.id.btn_9:
			goIntent(UniversalListActivity.class,"","2","","物业公告");
			break;
		case R.id.btn_12:
			goIntent(HandsMoveCar.class);
			break;
		case R.id.btn_20:
			toForums(activity,"业主心声", 10);
			break;
		case R.id.btn_21:
			goIntent(UniversalListActivity.class,"wjdc","","","","");
			break;
		case R.id.btn_30:
			goIntent(SendReceive.class);
			break;
		case R.id.btn_35:
			goIntent(LoginActivity.class);
			break;
		case R.id.btn_18://交易市场
			goIntent(UniversalListActivity.class,"jysp","","","","");
			break;
		case R.id.btn_13:
			// btn_13 reads entry 1, so it needs at least two links; with fewer, a short toast is
			// shown instead.
			if(webLinks!=null&&webLinks.size()>1){
				Go_web(webLinks.get(1).link_name,webLinks.get(1).link_url);
			}else{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_34:
			goIntent(XinlvActivity.class);
			break;
		case R.id.btn_37:
			goIntent(LekangActivity.class);
			break;
		case R.id.btn_19:
			goIntent(Familydoctorlist.class);
			break;
		case R.id.btn_14:
			goIntent(HousesinformationList.class);
			break;
		case R.id.btn_16:
			goIntent(UniversalListActivity.class, "", "3", "4", "招聘公告", Constants.DOWNLOAD_URL + "home_house_info.png");
			break;
		case R.id.btn_32:
			goIntent(CallHelpListActivity.class);
			break;
		case R.id.btn_33:
			goIntent(SmokeFogListActivity.class);
			break;
		case R.id.btn_17:
			goIntent(UniversalListActivity.class, "zzz", "", "", "","");
			break;
		case R.id.btn_38:
			goIntent(TouziActivity.class);
			break;
		case R.id.btn_40:
			// The tile looks up its own view and passes it with this to judgeUnemployed.
			// toUnemploy opens UnemployedKpActivity only when given false.
			LinearLayout btn40=(LinearLayout) findViewById(R.id.btn_40);
			Constants.httpMain.judgeUnemployed(this,btn40);
			break;
		case R.id.btn_28:
			goIntent(OnlineOrdersStores.class);
			break;
		case R.id.btn_29:
			goIntent(CustomersDetails.class);
			break;
		case R.id.btn_15:
			// btn_15 reads entry 0, so one link is enough.
			if(webLinks!=null&&webLinks.size()>0){
				Go_web(webLinks.get(0).link_name,webLinks.get(0).link_url);
			}else{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_31:
			toForums(activity,"跳蚤市场", 20);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only false leads to a launch; true does nothing here.
	 */
	public void toUnemploy(boolean bool) {
		if(!bool){
			goIntent(UnemployedKpActivity.class);
		}
	}
	public void Listener(){
		super.Listener();
	}
	public void InData(){
		super.InData();
	}
	@Override
	public void RETURN_Data1(String json) {
		// Each reply replaces the whole list, so the indices used by btn_13 and btn_15 always
		// refer to the latest reply.
		json = Tool.getJsonDataArray(json);
		webLinks= JSON.parseArray(json, linklist.class);
	}

	/**
	 * These launch helpers match the home panel's, except that they put index 2 in the extras.
	 */
	private void goIntent(Class<?> cls){
		Bundle bundle = new Bundle();
		bundle.putInt("index", 2);
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	private void goIntent(Class<?> cls,String type,String id_type,String type_id,String title,String imageUrl){
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, cls);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id", type_id);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imageUrl);
		bundle.putInt("index", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	private void goIntent(Class<?> cls,String type,String id_type,String type_id,String title){
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, cls);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id", type_id);
		bundle.putString("title", title);
		bundle.putInt("index", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	private void Go_web(String title,String url){
		Intent intent = new Intent(activity, ShowDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("index", 2);
		startActivityForResult(intent, 0);
	}

}
