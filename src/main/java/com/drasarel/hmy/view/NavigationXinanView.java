/*
 * Builds the home navigation grid for a second community screen and sends each tile tap to a list,
 * dedicated screen, forum or web page. The constructor requests the shared link list and then
 * attaches this view as click listener to every id in item. onClick chooses the target by tile id:
 * list screens get type, id_type, type_id and title extras, forum tiles go through the inherited
 * toForums, and web tiles open ShowDetail. Two tiles read webLinks, which RETURN_Data1 fills from
 * the link-list response. Every goIntent and Go_web launch sends an index extra of 2 with request
 * code 0.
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

public class NavigationXinanView extends BaseMain {

    /**
     * Ids that findID binds to this click handler. This list includes btn_36 and btn_56, and both
     * have cases below. Each id must name a LinearLayout in the inflated layout, since findID
     * casts it and sets the listener on it. Switch cases for ids not listed here get no clicks
     * from this binding.
     */
    int[] item = new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_50, R.id.btn_5, R.id.btn_6,
            R.id.btn_8, R.id.btn_9, R.id.btn_51, R.id.btn_17, R.id.btn_57, R.id.btn_14, R.id.btn_59,
            R.id.btn_60, R.id.btn_20, R.id.btn_21, R.id.btn_53, R.id.btn_54, R.id.btn_55, R.id.btn_26,
            R.id.btn_27, R.id.btn_56, R.id.btn_13, R.id.btn_15, R.id.btn_19, R.id.btn_32, R.id.btn_33,
            R.id.btn_34, R.id.btn_36, R.id.btn_35, R.id.btn_28, R.id.btn_29, R.id.btn_31, R.id.btn_38,
            R.id.btn_39, R.id.btn_40};

    /**
     * Tiles in the same order as item, filled by findID.
     */
    List<LinearLayout> item_main;

    public NavigationXinanView(MainActivity activity, int resourceID) {
        super(activity, resourceID);
        // Fetches the link list before wiring the views. Until RETURN_Data1 runs, webLinks is null
        // and the link tiles show the toast.
        Constants.httpMain.getlinklist(this);
        findID();
        Listener();
        InData();
    }

    @Override
    public void findID() {
        super.findID();
        item_main = new ArrayList<>();
        // item and item_main share index i. Each view is stored and then read back at the same
        // position to receive the listener, and the list starts empty on every findID call.
        for (int i = 0; i < item.length; i++) {
            item_main.add((LinearLayout) findViewById(item[i]));
            item_main.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before this screen's own routing. Ids without a case do nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_1://社区公告
                // Announcement list with id_type 3 and an empty type_id. The five-argument
                // overload leaves out the imageUrl key.
                goIntent(UniversalListActivity.class, "", "3", "", "社区公告");
                break;
            case R.id.btn_36:
                goIntent(LekangActivity.class);
                break;
            case R.id.btn_3://新阳晨报
                goIntent(UniversalListActivity.class, "", "3", "20", "新阳晨报","");
                break;
            case R.id.btn_4:
                goIntent(UniversalListActivity.class, "", "3", "23", "海沧公告","");
                break;
            case R.id.btn_2://物业手册
                goIntent(PropertyBook.class);
                break;
            case R.id.btn_10://网上报修
                // Lists picked by type only send empty id_type, type_id and title along with an
                // empty imageUrl.
                goIntent(UniversalListActivity.class, "wybx", "", "","","");

                break;
            case R.id.btn_11://网上缴费
                goIntent(UniversalListActivity.class, "wyjf", "", "","","");
                break;
            case R.id.btn_9:
                // With the five-argument overload the receiver finds type_id 31 and the title but
                // no imageUrl entry.
                goIntent(UniversalListActivity.class, "", "3", "31", "走进民防");
                break;
            case R.id.btn_12:
                goIntent(HandsMoveCar.class);
                break;
            case R.id.btn_20://居民心声 论坛
                // Each forum tile hands a title and a code to toForums; this screen uses 10, 20,
                // 30 and 40.
                toForums(activity, "居民心声", 10);
                break;
            case R.id.btn_21://问卷调查
                goIntent(UniversalListActivity.class, "wjdc", "", "","","");
                break;
            case R.id.btn_30:
                goIntent(SendReceive.class);
                break;
            case R.id.btn_35:
                goIntent(LoginActivity.class);
                break;
            case R.id.btn_18:
                goIntent(UniversalListActivity.class, "jysp", "", "","","");
                break;
            case R.id.btn_13://第二个外链
                // This tile uses the second fetched link and so needs at least two entries. With a
                // single entry the check fails and the toast shows, while btn_15 still opens that
                // entry.
                if (webLinks != null && webLinks.size() > 1) {
                    Go_web(webLinks.get(1).link_name, webLinks.get(1).link_url);
                } else {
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
                // The one call here that passes a real imageUrl, Constants.DOWNLOAD_URL followed
                // by a file name.
                goIntent(UniversalListActivity.class, "", "3", "4", "招聘公告",Constants.DOWNLOAD_URL + "home_house_info.png");
                break;
            case R.id.btn_32:
                goIntent(CallHelpListActivity.class);
                break;
            case R.id.btn_33:
                goIntent(SmokeFogListActivity.class);
                break;
            case R.id.btn_17:
                goIntent(UniversalListActivity.class, "zzz", "", "","","");
                break;
            case R.id.btn_38:
                goIntent(UniversalListActivity.class, "", "3", "56","廉政法规");
                break;
            case R.id.btn_39:
                goIntent(UniversalListActivity.class, "", "3", "57","廉政新闻");
                break;
            case R.id.btn_40:
                toForums(activity, "效能监督", 40);
                break;
            case R.id.btn_28:
                goIntent(OnlineOrdersStores.class);
                break;
            case R.id.btn_29:
                goIntent(CustomersDetails.class);
                break;
            case R.id.btn_15:     //第一个外链
                // This tile uses the first link and needs only one entry, behind the same null
                // guard as btn_13.
                if (webLinks != null && webLinks.size() > 0) {
                    Go_web(webLinks.get(0).link_name, webLinks.get(0).link_url);
                } else {
                    Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_31://跳蚤市场
                toForums(activity, "跳蚤市场", 20);

                break;
            case R.id.btn_23://你需我助
                toForums(activity, "你需我助", 30);
                break;
            case R.id.btn_22:
                Toast.makeText(activity, "新功能测试中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_24://爱心捐赠
                // Constant titles and addresses that do not depend on the fetched links.
                Go_web("兴旺爱心桥", "http://charity.example/donation.jspx");
                break;
            case R.id.btn_25:
                Go_web("新阳鹊桥会", "http://charity.example/bridgeParty/getMemberList.jhtml");
                break;
            case R.id.btn_26://我来监督
                Go_web("请您来监督", "http://district.example/supeivise/index.jhtml");
                break;
            case R.id.btn_27://代表委员
                Go_web("代表委员", "http://district.example/wap/delegate/getDelegateIndex.jhtml");
                break;
            case R.id.btn_50:
                //走进新垵
                StringBuffer urlBuffer = new StringBuffer();
                urlBuffer.append("http://m.portal.example/htmls/biotope.php?").append("version_flag=").append(getShareValue("version_flag"));
                String biotope_id = getShareValue("community_id");
                urlBuffer.append("&biotope_id=").append(biotope_id);
                urlBuffer.append("&app_flag=").append(Constants.flag);
                urlBuffer.append("&version_no=").append(Constants.app_version_no);
                Go_web("走进新垵", urlBuffer.toString());
                break;
            case R.id.btn_5:
                //政策法规
                goIntent(UniversalListActivity.class, "", "3", "24","政策法规","");
                break;
            case R.id.btn_6:
                //政策优惠
                goIntent(UniversalListActivity.class, "", "3", "27","政策优惠","");
                break;
            case R.id.btn_8:
                //办事指南
                goIntent(UniversalListActivity.class, "", "3", "25","办事指南","");
                break;
            case R.id.btn_51:
                //外来人口管理
                goIntent(UniversalListActivity.class, "", "3", "58","外来人口管理","");
                break;
            case R.id.btn_53:
                //安全小知识
                goIntent(UniversalListActivity.class, "", "3", "60","安全小知识","");
                break;
            case R.id.btn_54:
                //模拟演习
                goIntent(UniversalListActivity.class, "mnyxx", "", "","","");
                break;
            case R.id.btn_57:
                //社区福利
                goIntent(UniversalListActivity.class, "", "3", "59","社区福利","");
                break;
            case R.id.btn_56:
                //保障房信息
                goIntent(Affordablehousing.class);
                break;
            case R.id.btn_59:
                //招工信息
                goIntent(ZhaogongActivity.class);
                break;
            case R.id.btn_60:
                //教育信息
                goIntent(EducationInformationActivity.class);
                break;
            case R.id.btn_7:
                goIntent(UniversalListActivity.class, "", "3", "29","涉台法规","");
                break;
        }
    }

    @Override
    public void Listener() {
        // Delegates to the base class only; the tile listeners are set in findID.
        super.Listener();
    }

    @Override
    public void InData() {

        // Nothing extra to load, because the constructor already requested the link list.
        super.InData();

    }

    /**
     * Replaced entirely on each RETURN_Data1 call and read only by the two link tiles.
     */
    private List<linklist> webLinks;

    @Override
    public void RETURN_Data1(String parm) {

        // Tool.getJsonDataArray first takes the array part of the response. fastjson then builds
        // linklist objects whose link_name and link_url feed Go_web.
        String resultJson = Tool.getJsonDataArray(parm);
        webLinks = JSON.parseArray(resultJson, linklist.class);
    }


    /**
     * Opens the given screen with just index 2 in its extras.
     */
    private void goIntent(Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", 2);
        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);

    }

    /**
     * Puts the four strings, imageUrl and index 2 into one Bundle. An empty imageUrl still creates
     * its key.
     */
    private void goIntent(Class<?> cls, String type, String id_type, String type_id,String title,String imageUrl) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, cls);
        bundle.putString("type", type);
        bundle.putString("id_type", id_type);
        bundle.putString("type_id", type_id);
        bundle.putString("title", title);
        bundle.putString("imageUrl",imageUrl);
        bundle.putInt("index", 2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    /**
     * Leaves imageUrl out entirely, so a receiver reading it with Bundle.getString gets null.
     */
    private void goIntent(Class<?> cls, String type, String id_type, String type_id,String title) {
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
     * Opens ShowDetail with title, url and index 2 put straight on the Intent, request code 0.
     */
    private void Go_web(String name, String url) {

        Intent intent = new Intent(activity, ShowDetail.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        intent.putExtra("index", 2);
        startActivityForResult(intent, 0);
    }
}
