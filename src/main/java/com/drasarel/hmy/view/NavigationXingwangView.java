/*
 * Builds the navigation tab of MainActivity from two parts: a fixed grid of buttons routed in
 * onClick, and server-driven entries that fill two fixed slots and extra rows of four. The
 * constructor starts two requests through Constants.httpMain. The link list comes back in
 * RETURN_Data1 and sets webLinks. The render-type list comes back in RETURN_Data, which picks an
 * icon for each entry, drops type_id 4 and 5, and passes the rest to addlinview. Every screen is
 * started with request code 0, and most carry an "index" extra of 2.
 */
package com.drasarel.hmy.view;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bairuitech.callcenter.LoginActivity;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.HandsMoveCar;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.xinlv.XinlvActivity;
import com.drasarel.hmy.callhellp.CallHelpListActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.familydoctor.Familydoctorlist;
import com.drasarel.hmy.housesinformation.HousesinformationList;
import com.drasarel.hmy.info.linklist;
import com.drasarel.hmy.info.loadDesktopRenderTypes;
import com.drasarel.hmy.info.loadDesktopRenderTypesicons;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.smokefog.SmokeFogListActivity;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.universal.UniversalListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NavigationXingwangView extends BaseMain {
	public static final String webUrl1 = "http://203.0.113.10:8089/3g/Hospital/";
	public static final String webUrl2 = "http://bus.example/";
	public static final String webUrl3 = "http://carticket.portal.example/index_wap.do";
	public static final String webUrl4 = "http://mobilemovie.portal.example/index_wap.do";
	public static final String webUrl5 = "http://coupons.portal.example/index_wap.do";
	public static final String webUrl6 = "http://appointreg.portal.example/index_wap.do";

	/**
	 * Ids of the fixed buttons; findID registers this page as the click listener of each one, and
	 * onClick maps each id to a screen.
	 */
	int[] item = { R.id.btn_1, R.id.btn_2, R.id.btn_9, R.id.btn_10,
			R.id.btn_11, R.id.btn_12, R.id.btn_13, R.id.btn_14, R.id.btn_15,
			R.id.btn_16, R.id.btn_17, R.id.btn_18, R.id.btn_19, R.id.btn_20,
			R.id.btn_21, R.id.btn_22, R.id.btn_23, R.id.btn_24, R.id.btn_25,
			R.id.btn_26, R.id.btn_27, R.id.btn_28, R.id.btn_29, R.id.btn_30,
			R.id.btn_31, R.id.btn_32, R.id.btn_33, R.id.btn_34, R.id.btn_35 };

	/**
	 * Section headings; findID only makes them fake bold.
	 */
	int[] labels = { R.id.label_1, R.id.label_2, R.id.label_3, R.id.label_4 };
	List<LinearLayout> item_main;
	private LinearLayout nv_add_view;
	/**
	 * mdata is replaced by each RETURN_Data. data2 is a copy of it without type_id 4 and 5, and
	 * its first two entries back btn_3 and btn_4. data3 is data2 without those two and backs the
	 * added rows. data2 and data3 are only cleared and refilled, never reassigned, so click
	 * handlers bound earlier read the new contents.
	 */
	private List<loadDesktopRenderTypes> mdata,data2=new ArrayList<loadDesktopRenderTypes>();
	private List<loadDesktopRenderTypes> data3=new ArrayList<loadDesktopRenderTypes>();
	private List<linklist>  webLinks;

	private int medate_size=0;

	/**
	 * The two server requests are made before findID runs, so nv_add_view and the fixed buttons
	 * are looked up after the requests are sent.
	 */
	public NavigationXingwangView(MainActivity activity, int resourceID) {
		super(activity, resourceID);
		// RETURN_Data uses nv_add_view and the btn_3 and btn_4 views, so it depends on findID
		// having run by the time a response is handled.
		Constants.httpMain.loadDesktopRenderTypes(this);
		Constants.httpMain.getlinklist(this);
		findID();
		// Listener and InData reach only the empty defaults, so all wiring is done in findID.
		Listener();
		InData();
		Log.d("daohang", "InData      nv_add_view.addView(layout");
	}

	@Override
	public void findID() {
		super.findID();
		// The container that addlinview appends its rows to, and that RETURN_Data clears.
		nv_add_view = (LinearLayout) findViewById(R.id.nv_add_view);
		item_main = new ArrayList<LinearLayout>();
			// item and item_main share indexes, so each id listed in item must be a LinearLayout
			// in this page. btn_3 and btn_4 are left out because RETURN_Data fills them from the
			// server response.
			for (int i = 0; i < item.length; i++) {
				item_main.add((LinearLayout) findViewById(item[i]));
				item_main.get(i).setOnClickListener(this); // 设置监听事件
			}
			for (int i = 0; i < labels.length; i++) {
				TextView tv = (TextView) findViewById(labels[i]);
				tv.getPaint().setFakeBoldText(true); // 设置加粗字体
			}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the ids in item are registered with this listener. btn_3, btn_4 and the added cells
		// get their own anonymous listeners and never reach this switch.
		switch (v.getId()) {
		case R.id.btn_1:
			goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
			break;
		case R.id.btn_2:
			goIntent(PropertyBook.class);
			break;
		case R.id.btn_34:
			goIntent(XinlvActivity.class);
			break;
		case R.id.btn_35:
			goIntent(LoginActivity.class);
			break;
		case R.id.btn_30:
			goIntent(SendReceive.class);
			break;
		case R.id.btn_10:
			// The six-argument goIntent is used even with an empty title and image, so imageUrl is
			// present for these entries but empty.
			goIntent(UniversalListActivity.class, "wybx", "", "","","");
			break;
		case R.id.btn_11:
			goIntent(UniversalListActivity.class, "wyjf", "", "","","");
			break;
		case R.id.btn_12:
			goIntent(HandsMoveCar.class);
			break;
		case R.id.btn_13:
			// webLinks stays null until RETURN_Data1 runs. Until then, or if the list has fewer than
			// two links, a toast is shown instead. btn_15 does the same with link 0.
			if(webLinks !=null && webLinks.size()>1){
				Go_web(webLinks.get(1).link_name, webLinks.get(1).link_url);
			}else{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_14:
			goIntent(HousesinformationList.class);
			break;
		case R.id.btn_15:
			if(webLinks !=null && webLinks.size()>0){
				Go_web(webLinks.get(0).link_name, webLinks.get(0).link_url);
			}else{
				Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_16:
			// btn_16 and btn_23 pass an image address built on Constants.DOWNLOAD_URL. The other
			// list entries send an empty imageUrl or none at all.
			goIntent(UniversalListActivity.class, "", "3", "4", "招聘公告",Constants.DOWNLOAD_URL + "home_house_info.png");
			break;
		case R.id.btn_17:
			goIntent(UniversalListActivity.class, "zzz","", "","","");
			break;
		case R.id.btn_18:
			goIntent(UniversalListActivity.class, "jysp","", "","","");
			break;
		case R.id.btn_19:
			goIntent(Familydoctorlist.class);
			break;
		case R.id.btn_20:
			goIntent(UniversalListActivity.class, "yzxs","", "","","");
			break;
		case R.id.btn_21:
			goIntent(UniversalListActivity.class, "wjdc","", "","","");
			break;

		case R.id.btn_22:
			goIntent(UniversalListActivity.class, "tpbj", "","2","","");
			break;
		case R.id.btn_24:
			// These four open fixed addresses in ShowDetail, unlike btn_13 and btn_15, which
			// depend on the server list.
			Go_web("兴旺爱心桥", "http://community-a.example/donation.jspx");
			break;
		case R.id.btn_25:
			Go_web("新阳鹊桥会", "http://community-a.example/bridgeParty/getMemberList.jhtml");
			break;
		case R.id.btn_26:
			Go_web("请您来监督", "http://community-b.example/supeivise/index.jhtml");
			break;
		case R.id.btn_27:
			Go_web("代表委员", "http://community-b.example/wap/delegate/getDelegateIndex.jhtml");
			break;
		case R.id.btn_28:
			goIntent(OnlineOrdersStores.class);
			break;
		case R.id.btn_29:
			goIntent(CustomersDetails.class);
			break;
		case R.id.btn_31:
			Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_32:
			goIntent(CallHelpListActivity.class);
			break;
		case R.id.btn_33:
			goIntent(SmokeFogListActivity.class);
			break;
			case R.id.btn_23:
				goIntent(UniversalListActivity.class, "", "3", "26", "你需我助",Constants.DOWNLOAD_URL + "home_31-73843.png");
				break;
			case R.id.btn_9:
				goIntent(UniversalListActivity.class, "", "3", "31", "走进民防");
				break;
		}
	}
	
	/**
	 * Adds nothing to the default; the constructor calls it after findID.
	 */
	@Override
	public void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();
	}
	
	/**
	 * 页面跳转
	 * @param clazz
	 */
	private void goIntent(Class<?> clazz,String title,String url) {
		// Puts title and url as plain extras and, unlike the other overloads, adds no "index".
		Intent intent = new Intent(activity, clazz);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Every screen here uses request code 0, so MainActivity's onActivityResult cannot tell
		// from the code alone which button started it.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 页面跳转
	 * @param clazz
	 */
	private void goIntent(Class<?> clazz,String type,String id_type,String type_id,String title,String imgurl) {
		// All values go into one Bundle attached with putExtras, with "index" fixed at 2. The
		// server-driven slots and cells use this overload and pass the entry's icon address as
		// imageUrl.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(activity, clazz);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id", type_id);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imgurl);
		bundle.putInt("index", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 页面跳转
	 * @param clazz
	 */
	private void goIntent(Class<?> clazz) {
		// Only "index" 2 is passed; the target screen gets nothing else from this page.
		Bundle bundle =new Bundle();	  
		bundle.putInt("index", 2);
		Intent intent = new Intent(activity, clazz);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	/**
	 * 页面跳转
	 * @param clazz
	 */
	private void goIntent(Class<?> clazz,String type,String id_type,String type_id,String title) {
		// Uses the same keys as the six-argument form except imageUrl, which is absent here rather
		// than empty.
		Bundle bundle =new Bundle();	  
		Intent intent = new Intent(activity, clazz);
		bundle.putString("type", type);
		bundle.putString("id_type", id_type);
		bundle.putString("type_id", type_id);
		bundle.putString("title", title);
		bundle.putInt("index", 2);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Opens the given url in ShowDetail with title and "index" 2. The fixed links and the server
	 * links from webLinks both go through here.
	 */
	private void Go_web(String title, String url) {
		Intent intent = new Intent(activity, ShowDetail.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Passed as an int extra, the same value the bundle-based overloads store under "index".
		intent.putExtra("index", 2);
		startActivityForResult(intent, 0);
	}

	/**
	 * The parsed links replace webLinks as a whole. btn_13 opens link 1 and btn_15 opens link 0.
	 */
	@Override
	public void RETURN_Data1(String json){
		// There is no type argument here, so every body routed to this method is read as a link
		// list.
		webLinks=JSON.parseArray(Tool.getJsonDataArray(json),linklist.class);
	}

	/**
	 * Handles the render-type list. type and isCache are not checked, so a cached response and a
	 * fresh one both rebuild the slots and rows.
	 */
	@Override
	public void RETURN_Data(String json, int type, boolean isCache) {
		// The body must hold an array, because mdata.size() below is called without a null check.
		mdata=JSON.parseArray(Tool.getJsonDataArray(json),loadDesktopRenderTypes.class);
			// Clears the rows added by an earlier call so that a repeated response rebuilds them.
			// It also hides the two server-driven slots, and INVISIBLE keeps their space in the
			// layout until they are filled.
			nv_add_view.removeAllViews();
			findViewById(R.id.btn_3).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_4).setVisibility(View.INVISIBLE);

			// size is reused. Here it counts mdata; after the filter loop it counts data2, and the
			// branches below rely on that.
			int size=mdata.size();
			// Holds the count before the type_id filter below.
			medate_size=size;
			// pick the icon matching this screen, falling back to the 1280X800 one
			for (int i = 0; i < size; i++) {
				int size1=mdata.get(i).icons.size();
				// Height comes before Width in the key, so the form is "android.<Height>X<Width>".
				String screenSize="android."+Integer.toString(Constants.Height)+"X"+Integer.toString(Constants.Width);
				loadDesktopRenderTypesicons fallbackIcon=null;
				for (int j = 0; j < size1; j++) {
					loadDesktopRenderTypesicons icon=mdata.get(i).icons.get(j);
					// When several icons share a type, the last one seen wins, for both the
					// fallback and the exact match.
					if(icon.icon_type.trim().equals("android.1280X800")){
						fallbackIcon=icon;
					}
					// Example: with Constants.Height 1920 and Width 1080 the key is
					// "android.1920X1080". An exact match always beats the fallback, because the
					// fallback is applied only when icon is still null after the scan.
					if(icon.icon_type.trim().equals(screenSize)){
						mdata.get(i).icon=icon;
						System.out.println("***************************************************************");
					}
				 }
				if(mdata.get(i).icon ==null){
					mdata.get(i).icon=fallbackIcon;
				}
			}

		// data2 is filtered by index below, so mdata keeps every entry.
		data2.clear();
		data2.addAll(mdata);
		// Example: type_ids 1, 5, 4, 2. At i 1 the "5" is removed, leaving size 3, and i steps
		// back to 0 and then to 1. The "4" that is now at index 1 is removed, leaving size 2. The
		// "2" is checked at i 1, so 1 and 2 remain.
		for (int i = 0; i <size ; i++) {
			// Entries with type_id "4" or "5" are dropped; i-- rechecks the element that shifted
			// into slot i, and size-- keeps the bound equal to data2's length, so after the loop
			// size counts the remaining entries.
			if(data2.get(i).type_id.trim().equals("5")){
				data2.remove(i);
				i--;
				size--;
			}else if(data2.get(i).type_id.trim().equals("4")){

				data2.remove(i);
				i--;
				size--;
			}
		}
		Log.d("daohang", "RETURN_Data      nv_add_view.addView(layout");
			// With more than two entries after filtering, the first two go into the fixed btn_3
			// and btn_4 slots and the rest go into the added rows.
			if(size >2){
				List<LinearLayout> item_lin;
				item_lin = new ArrayList<LinearLayout>();
				int num_lin[]=new int[2];
				num_lin[0]=R.id.btn_3;
				num_lin[1]=R.id.btn_4;
				for (int i = 0; i <num_lin.length ; i++) {
					item_lin.add((LinearLayout) findViewById(num_lin[i]));
				}
				List<ImageView> item_img;
				item_img = new ArrayList<ImageView>();
				int num_img[]=new int[2];
				num_img[0]=R.id.imageView3;
				num_img[1]=R.id.imageView4;
				for (int i = 0; i <num_img.length ; i++) {
					item_img.add((ImageView) findViewById(num_img[i]));
				}
				List<TextView> item_text;
				item_text = new ArrayList<TextView>();
				int num_text[]=new int[2];
				num_text[0]=R.id.textView3;
				num_text[1]=R.id.textView4;
				for (int i = 0; i <num_text.length ; i++) {
					item_text.add((TextView) findViewById(num_text[i]));
				}

				// The start of this method set btn_3 and btn_4 INVISIBLE, so this branch makes
				// each slot and its text and image visible again.
				for (int i = 0; i < 2; i++) {
					TextView title = item_text.get(i);
					ImageView img = item_img.get(i);
					title.setVisibility(View.VISIBLE);
					img.setVisibility(View.VISIBLE);
					LinearLayout lin = item_lin.get(i);
					lin.setVisibility(View.VISIBLE);
					title.setText(data2.get(i).type_name);
					ImageLoader.getInstance().displayImage(data2.get(i).icon.img_save_name, img);
					// The loop index is copied into a final local so the anonymous listener can
					// capture it, since i keeps changing.
					final int num=i;
					// The handler reads data2 when it is clicked, not when it is bound, so it
					// opens whatever entry is at that index at click time.
					lin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							System.out.println(data2.get(num).type_name + data2.get(num).icon.img_save_name);
							goIntent(UniversalListActivity.class, "", data2.get(num).id_type, data2.get(num).type_id, data2.get(num).type_name,data2.get(num).icon.img_save_name);
						}
					});
				}

				int count2=0;
				data3.clear();
				data3.addAll(data2);
				// Drops the first two entries, which btn_3 and btn_4 already show. count2 is still
				// 0 here, so both removes take index 0 and data3 starts at the third entry.
				data3.remove(0);
				data3.remove(count2);
				// count2 becomes the number of entries for the rows. Example: 7 entries after
				// filtering leave 5 in data3, so addlinview builds one full row and one row with a
				// single cell.
				count2=data3.size();
				addlinview(count2);
				// Returning here keeps the code below, which binds at most two slots, for the case
				// of two or fewer entries.
				return;
			}

				// No rows are added on this path, so nv_add_view stays empty after the clear at
				// the top.
				List<LinearLayout> item_lin;
				item_lin = new ArrayList<LinearLayout>();
				int num_lin[]=new int[2];
				num_lin[0]=R.id.btn_3;
				num_lin[1]=R.id.btn_4;
				for (int i = 0; i <num_lin.length ; i++) {
					item_lin.add((LinearLayout) findViewById(num_lin[i]));
				}
				List<ImageView> item_img;
				item_img = new ArrayList<ImageView>();
				int num_img[]=new int[2];
				num_img[0]=R.id.imageView3;
				num_img[1]=R.id.imageView4;
				for (int i = 0; i <num_img.length ; i++) {
					item_img.add((ImageView) findViewById(num_img[i]));
				}
				List<TextView> item_text;
				item_text = new ArrayList<TextView>();
				int num_text[]=new int[2];
				num_text[0]=R.id.textView3;
				num_text[1]=R.id.textView4;
				for (int i = 0; i <num_text.length ; i++) {
					item_text.add((TextView) findViewById(num_text[i]));
				}

				// This is reached only when at most two entries remain, so the loop stays within
				// the two fixed slots.
				for (int i = 0; i < size; i++) {
					TextView title = item_text.get(i);
					ImageView img = item_img.get(i);
					LinearLayout lin = item_lin.get(i);
					// Example: one remaining entry fills btn_3 only, and btn_4 keeps the INVISIBLE
					// set at the top. With no entries, both slots stay hidden.
					lin.setVisibility(View.VISIBLE);
					title.setText(data2.get(i).type_name);
					ImageLoader.getInstance().displayImage(data2.get(i).icon.img_save_name, img);
					final int num=i;
					lin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							goIntent(UniversalListActivity.class, "", data2.get(num).id_type, data2.get(num).type_id, data2.get(num).type_name,data2.get(num).icon.img_save_name);
						}
					});
				}
	}
	/**
	 * Appends rows of four cells to nv_add_view for the size entries in data3. It does not clear
	 * earlier rows, so RETURN_Data clears the view before calling it.
	 */
	public   void addlinview(int size){
		// Rows are inflated through the application context rather than the activity.
		// view_addviewdy must contain the add_lin, add_img and add_text ids for cells 1 to 4.
		Application application=activity.getApplication();
		activity.getApplication();
		LayoutInflater inflater=(LayoutInflater) application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Cells are laid out in rows of four. ps is the number of full rows and ys is the number
		// of leftover cells. Example: size 10 gives ps 2 and ys 2, so there are rows for entries
		// 0-3 and 4-7, then one row holding 8 and 9.
		int ps=size/4;
		System.out.println("ps-"+ps);
		int ys=size % 4;
		System.out.println("ys-" + ys);
		// With fewer than four entries, one row is added with only ys cells filled. When size is
		// 0, an unfilled row is still added.
		if(ps == 0){
			View layout = inflater.inflate(R.layout.view_addviewdy, null);
			List<LinearLayout> item_lin;
			item_lin = new ArrayList<LinearLayout>();
			int num_lin[]=new int[4];
			num_lin[0]=R.id.add_lin_1;
			num_lin[1]=R.id.add_lin_2;
			num_lin[2]=R.id.add_lin_3;
			num_lin[3]=R.id.add_lin_4;
			for (int i = 0; i <num_lin.length ; i++) {
				item_lin.add((LinearLayout) layout.findViewById(num_lin[i]));
			}
			List<ImageView> item_img;
			item_img = new ArrayList<ImageView>();
			int num_img[]=new int[4];
			num_img[0]=R.id.add_img_1;
			num_img[1]=R.id.add_img_2;
			num_img[2]=R.id.add_img_3;
			num_img[3]=R.id.add_img_4;
			for (int i = 0; i <num_img.length ; i++) {
				item_img.add((ImageView) layout.findViewById(num_img[i]));
			}
			List<TextView> item_text;
			item_text = new ArrayList<TextView>();
			int num_text[]=new int[4];
			num_text[0]=R.id.add_text_1;
			num_text[1]=R.id.add_text_2;
			num_text[2]=R.id.add_text_3;
			num_text[3]=R.id.add_text_4;
			for (int i = 0; i <num_text.length ; i++) {
				item_text.add((TextView) layout.findViewById(num_text[i]));
			}
			// Cells from ys up to 3 get no text, image or listener and keep the layout's defaults.
			for (int i = 0; i < ys; i++) {
				TextView title = item_text.get(i);
				ImageView img = item_img.get(i);
				LinearLayout lin = item_lin.get(i);
				// Indexes start at 0 because every entry fits in this single row.
				title.setText(data3.get(i).type_name);
				ImageLoader.getInstance().displayImage(data3.get(i).icon.img_save_name, img);
				final int num=i;
				lin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						goIntent(UniversalListActivity.class, "", data3.get(num).id_type, data3.get(num).type_id, data3.get(num).type_name,data3.get(num).icon.img_save_name);
					}
				});
			}
			Log.d("daohang", "ps == 0      nv_add_view.addView(layout");
			nv_add_view.addView(layout);
			return;
		}
		// Each pass appends one full row of four. The partial row, if any, is built inside the
		// last pass, so it lands after all full rows.
		for (int i = 0; i < ps; i++) {
			View layout = inflater.inflate(R.layout.view_addviewdy, null);
			List<LinearLayout> item_lin;
			item_lin = new ArrayList<LinearLayout>();
			int num_lin[]=new int[4];
			num_lin[0]=R.id.add_lin_1;
			num_lin[1]=R.id.add_lin_2;
			num_lin[2]=R.id.add_lin_3;
			num_lin[3]=R.id.add_lin_4;
			for (int i1 = 0; i1 <num_lin.length ; i1++) {
				item_lin.add((LinearLayout)layout.findViewById(num_lin[i1]));
			}
			List<ImageView> item_img;
			item_img = new ArrayList<ImageView>();
			int num_img[]=new int[4];
			num_img[0]=R.id.add_img_1;
			num_img[1]=R.id.add_img_2;
			num_img[2]=R.id.add_img_3;
			num_img[3]=R.id.add_img_4;
			for (int i1 = 0; i1 <num_img.length ; i1++) {
				item_img.add((ImageView) layout.findViewById(num_img[i1]));
			}
			List<TextView> item_text;
			item_text = new ArrayList<TextView>();
			int num_text[]=new int[4];
			num_text[0]=R.id.add_text_1;
			num_text[1]=R.id.add_text_2;
			num_text[2]=R.id.add_text_3;
			num_text[3]=R.id.add_text_4;
			for (int i1 = 0; i1 <num_text.length ; i1++) {
				item_text.add((TextView)layout.findViewById(num_text[i1]));
			}
			// All four cells are filled: since i is below ps, which is size/4, the index 4*i+3
			// stays below size.
			for (int i1 = 0; i1 < 4; i1++) {
				TextView title = item_text.get(i1);
				ImageView img = item_img.get(i1);
				LinearLayout lin = item_lin.get(i1);

					// Cell i1 of row i shows entry 4*i+i1. Example: row 1, cell 2 shows data3
					// entry 6.
					title.setText(data3.get(i1+4*i).type_name);
					ImageLoader.getInstance().displayImage(data3.get(i1+4*i).icon.img_save_name, img);
				System.out.println("data.get(4*i+j).icon.img_save_name-" + data3.get(i1 + 4 * i).icon.img_save_name);
				// Each listener captures its own index, so cells in different rows open different
				// entries.
				final int num=i1 + 4 * i;
					lin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							goIntent(UniversalListActivity.class, "", data3.get(num).id_type, data3.get(num).type_id, data3.get(num).type_name,data3.get(num).icon.img_save_name);
						}
					});
			}
			Log.d("daohang", "*******      nv_add_view.addView(layout");
			nv_add_view.addView(layout);
			// after the last full row, add one more row for the remaining items
			if (ys != 0 && i == (ps-1)) {
					View layout1 = inflater.inflate(R.layout.view_addviewdy, null);
					List<LinearLayout> item_lin1;
					item_lin1 = new ArrayList<LinearLayout>();
					int num_lin1[] = new int[4];
					num_lin1[0] = R.id.add_lin_1;
					num_lin1[1] = R.id.add_lin_2;
					num_lin1[2] = R.id.add_lin_3;
					num_lin1[3] = R.id.add_lin_4;
					for (int i1 = 0; i1 < num_lin1.length; i1++) {
						item_lin1.add((LinearLayout) layout1.findViewById(num_lin1[i1]));
					}
					List<ImageView> item_img1;
					item_img1 = new ArrayList<ImageView>();
					int num_img1[] = new int[4];
					num_img1[0] = R.id.add_img_1;
					num_img1[1] = R.id.add_img_2;
					num_img1[2] = R.id.add_img_3;
					num_img1[3] = R.id.add_img_4;
					for (int i1 = 0; i1 < num_img.length; i1++) {
						item_img1.add((ImageView) layout1.findViewById(num_img1[i1]));
					}
					List<TextView> item_text1;
					item_text1 = new ArrayList<TextView>();
					int num_text1[] = new int[4];
					num_text1[0] = R.id.add_text_1;
					num_text1[1] = R.id.add_text_2;
					num_text1[2] = R.id.add_text_3;
					num_text1[3] = R.id.add_text_4;
					for (int i1 = 0; i1 < num_text.length; i1++) {
						item_text1.add((TextView) layout1.findViewById(num_text1[i1]));
					}
					// The partial row follows full row ps-1, so its entries start at 4*ps.
					// Example: with size 6, ps is 1 and ys is 2, and cells z 0 and 1 show entries
					// 4 and 5.
					for (int z = 0; z < ys; z++) {
						TextView title = item_text1.get(z);
						ImageView img = item_img1.get(z);
						LinearLayout lin = item_lin1.get(z);

							title.setText(data3.get(4 * (i+1) + z).type_name);
							ImageLoader.getInstance().displayImage(data3.get(4 * (i+1) + z).icon.img_save_name, img);
						System.out.println("data.get(4*(i+1)+z).icon.img_save_name-" + data3.get(4 * (i + 1) + z).icon.img_save_name);
						final int num=4 * (i + 1) + z;
							lin.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									goIntent(UniversalListActivity.class, "", data3.get(num).id_type, data3.get(num).type_id, data3.get(num).type_name,
											data3.get(num).icon.img_save_name);
								}
							});
					}
					Log.d("daohang", "##########      nv_add_view.addView(layout");
					// Cells from ys to 3 in this row stay unfilled, as in the single-row case.
					nv_add_view.addView(layout1);

			}
		}

	}
}
