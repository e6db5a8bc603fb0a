/*
 * Builds a navigation grid of clickable tiles, each of which either opens another activity or
 * loads a web page in ShowDetail. The constructor asks Constants.httpMain for a link list with
 * this view as the receiver, and the reply comes back through RETURN_Data1 into webLinks. After
 * that, the btn_15 and btn_13 tiles open the first and second links. Until those links exist, the
 * tiles show a toast instead. Every launch goes through goIntent or Go_web, which add an index
 * extra of 2 and start the target with request code 0.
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
import com.drasarel.hmy.activity.EducationInformationActivity;
import com.drasarel.hmy.activity.HandsMoveCar;
import com.drasarel.hmy.activity.LekangActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.TouziActivity;
import com.drasarel.hmy.activity.ZhaogongActivity;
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
import com.drasarel.hmy.universal.Affordablehousing;
import com.drasarel.hmy.universal.UniversalListActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationXingluView extends BaseMain {

	/**
	 * Stays null until RETURN_Data1 runs, so every click handler that reads it checks for null and
	 * for the list size first.
	 */
	private List<linklist> webLinks;

	public NavigationXingluView(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		// The link request is made before the views are bound, but its reply only fills webLinks,
		// so it does not depend on findID having run.
		Constants.httpMain.getlinklist(this);
		findID();
		Listener();
		InData();
	}

	/**
	 * These are the tile ids that findID binds to this view as click targets, and their order
	 * matches item_main. A new tile needs its id added here and a case added in onClick.
	 */
	int[] item = new int[] { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_50,
			R.id.btn_5, R.id.btn_6, R.id.btn_8, R.id.btn_9, R.id.btn_51,
			R.id.btn_52, R.id.btn_53, R.id.btn_14, R.id.btn_54, R.id.btn_55,
			R.id.btn_20, R.id.btn_21, R.id.btn_26, R.id.btn_27, R.id.btn_57,
			R.id.btn_13, R.id.btn_15, R.id.btn_19, R.id.btn_32, R.id.btn_33,
			R.id.btn_34, R.id.btn_35, R.id.btn_28, R.id.btn_29, R.id.btn_31,
			R.id.btn_38, R.id.btn_39,R.id.btn_40 };

	/**
	 * Parallel to item: the layout at index i is the one found for item[i].
	 */
	List<LinearLayout> item_main;

	@Override
	public void findID() {
		super.findID();
		item_main = new ArrayList<LinearLayout>();
		for (int i = 0; i < item.length; i++) {
			// Every id must resolve to a LinearLayout in the inflated layout, or the cast or the
			// listener call on the next line fails.
			item_main.add((LinearLayout) findViewById(item[i]));
			item_main.get(i).setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_1:

			// The five-string overload puts no imageUrl key in the bundle. Here id_type is "3" and
			// type_id is empty.
			goIntent(UniversalListActivity.class,"","3","","社区公告");
			break;
		case R.id.btn_36:
			goIntent(LekangActivity.class);
			break;
		case R.id.btn_3:

			goIntent(UniversalListActivity.class,"","3","20","新阳晨报","");
			break;
		case R.id.btn_4:

			goIntent(UniversalListActivity.class,"","3","23","海沧公告","");
			break;
		case R.id.btn_2:

			goIntent(PropertyBook.class);
			break;
		case R.id.btn_10:
			// When a list is chosen by type code, the category fields are left empty; the category
			// entries further down do the reverse, setting id_type "3" and a type_id with an empty
			// type.
			goIntent(UniversalListActivity.class,"wybx","","","","");
			break;
		case R.id.btn_11:
			goIntent(UniversalListActivity.class,"wyjf","","","","");
			break;

		case R.id.btn_9:
		 goIntent(UniversalListActivity.class,"","3","31","走进民防");
			break;
		case R.id.btn_12:
			goIntent(HandsMoveCar.class);
			break;
		case R.id.btn_20://居民心声
			toForums(activity, "居民心声", 10);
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
		case R.id.btn_18:
			goIntent(UniversalListActivity.class,"jysp","","","","");
			break;
		case R.id.btn_13:
			// Reads index 1, so it needs at least two links. With zero or one link, or before the
			// reply arrives, it falls through to the toast.
			if (webLinks != null && webLinks.size() > 1) {
				Go_web(webLinks.get(1).link_name , webLinks.get(1).link_url);
			}else{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_34:
			goIntent(XinlvActivity.class);
			break;
		case R.id.btn_37:
			goIntent(TouziActivity.class);
			break;
		case R.id.btn_19:
			
			goIntent(Familydoctorlist.class);
			
			break;
		case R.id.btn_14:
			goIntent(HousesinformationList.class);
			break;
		case R.id.btn_16:
			goIntent(UniversalListActivity.class,"","3","4","招聘公告",Constants.DOWNLOAD_URL + "home_house_info.png");
			break;

		case R.id.btn_32:
		
			goIntent(CallHelpListActivity.class);
			break;
		case R.id.btn_33:
			goIntent(SmokeFogListActivity.class);
			break;
		case R.id.btn_17:
			goIntent(UniversalListActivity.class,"zzz","","","","");
			break;
		case R.id.btn_38://廉政法规
			goIntent(UniversalListActivity.class,"","3","56","廉政法规");
			break;
		case R.id.btn_39://廉政新闻
			goIntent(UniversalListActivity.class,"","3","57","廉政新闻");
			break;
		case R.id.btn_40://效能监督
			toForums(activity, "效能监督", 40);
			break;
		case R.id.btn_28:
			goIntent(OnlineOrdersStores.class);
			break;
		case R.id.btn_29://客户详情
			goIntent(CustomersDetails.class);
			break;
		case R.id.btn_15:
			// Reads index 0, so one link is enough. A null or empty list shows the toast.
			if (webLinks != null && webLinks.size() > 0) {
				  Go_web(webLinks.get(0).link_name , webLinks.get(0).link_url);
				
			} else {
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_31:// 跳蚤市场
			toForums(activity, "跳蚤市场", 20);
			break;

		case R.id.btn_23:// 你需我助
			toForums(activity, "你需我助", 30);
			break;

		case R.id.btn_22:
			Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_24:
			Go_web("兴旺爱心桥" ,
				"http://community-a.example/donation.jspx");
			break;
		case R.id.btn_25:// 鹊桥会
			Go_web("新阳鹊桥会" , 
					"http://community-a.example/bridgeParty/getMemberList.jhtml");
			break;
		case R.id.btn_26:// 监督专区
			Go_web("请您来监督" ,
					"http://community-b.example/supeivise/index.jhtml");
			break;

		case R.id.btn_27:// 代表委员
			Go_web("代表委员" ,
					"http://community-b.example/wap/delegate/getDelegateIndex.jhtml");
			break;
		case R.id.btn_50:
			// The portal URL is assembled from stored preferences and build constants. For
			// example, version_flag "2", community_id "15", flag "a" and version number 7 give a
			// query of ?version_flag=2&biotope_id=15&app_flag=a&version_no=7.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("http://portal.example/htmls/biotope.php?version_flag=");
			String version_flag = getShareValue("version_flag");
		   String biotope_id = getShareValue("community_id");
		    stringBuffer.append(version_flag).append("&biotope_id=").append(biotope_id);
		    stringBuffer.append("&app_flag=").append(Constants.flag);
		    stringBuffer.append("&version_no=").append(Constants.app_version_no);
			Go_web("走进祥露" ,stringBuffer.toString());
		
			break;
		case R.id.btn_5:// 政策法规
			
			goIntent(UniversalListActivity.class,"","3","24","政策法规","");
			

			break;
		case R.id.btn_6:// 政策优惠

			goIntent(UniversalListActivity.class,"","3","27","政策优惠","");
			
			break;

		case R.id.btn_8:// 办事指南
			goIntent(UniversalListActivity.class,"","3","25","办事指南","");

			break;
		case R.id.btn_51:// 安全小知识
			goIntent(UniversalListActivity.class,"","3","66","安全小知识","");
			
			break;
		case R.id.btn_52:
			goIntent(UniversalListActivity.class,"mnyxx","","","","");
			break;
		case R.id.btn_54:
			goIntent(ZhaogongActivity.class);
			break;
		case R.id.btn_55:
			goIntent(EducationInformationActivity.class);
			break;

		case R.id.btn_57://保障性住房
			goIntent(Affordablehousing.class);
			break;

		default:
			break;
		}

	}

	/**
	 * The plain launch only passes index 2, so targets opened this way get no list parameters.
	 */
	private void goIntent(Class<?> cls) {
		Bundle bundle = new Bundle();
		bundle.putInt("index", 2);
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);

	}

	/**
	 * The six-field form adds imageUrl; most callers pass an empty string for it, and btn_16
	 * passes a download path.
	 */
	private void goIntent(Class<?> cls, String type, String id_type,
			String type_id, String title, String imageUrl) {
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
	/**
	 * Same as the six-field form except that imageUrl is absent from the bundle rather than empty.
	 */
	private void goIntent(Class<?> cls, String type, String id_type,
			String type_id, String title) {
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

	/**
	 * The title and url go in as direct intent extras rather than through a Bundle, alongside the
	 * same index of 2.
	 */
	private void Go_web(String title, String url) {
		Intent intent = new Intent(activity, ShowDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("index", 2);
		startActivityForResult(intent, 0);
	}

	@Override
	public void RETURN_Data1(String value) {
		// Tool.getJsonDataArray pulls the array text out of the reply, and fastjson maps each
		// element to a linklist. Each reply replaces the list wholesale, and the element order
		// decides which link btn_15 (first) and btn_13 (second) open.
		webLinks = JSON.parseArray(Tool.getJsonDataArray(value), linklist.class);
	}
}
