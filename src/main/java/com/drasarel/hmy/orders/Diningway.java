/*
 * Collects the contact, address and booking choices for a cart and submits them. onCreate reads
 * the launch extras, binds views and listeners, then fires the user-address and shop-detail
 * requests whose replies reach RETURN_Data and are routed by type code to a parser. Clicks switch
 * between the takeaway and reservation panels and restyle one button group at a time through the
 * shared button_data list and ChangeViewStatus. A list selection fills recipient_address, a submit
 * sends it with the typed name and phone, and the address reply opens OnlineOrdersDetail with
 * those recipient fields.
 */
package com.drasarel.hmy.orders;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.adapter.Takeaway_view_adapter;
import com.drasarel.hmy.orders.info.Diningway_Info;
import com.drasarel.hmy.orders.info.OnlineOrdersStores_info;
import com.drasarel.hmy.orders.info.Takeaway_view_info;
import com.drasarel.hmy.tool.Tool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Diningway extends BaseActivity {

    /**
     * Groups: takeaway/reservation tabs, two sets of three date buttons (data_* and jzdata_*), the
     * jc_* diners stepper whose centre shows the count, and the sure, wcyy and jxdc actions.
     */
    private Button takeaway_button, reservation_button, data_left, data_center, data_right,
            wcyy, jxdc, jzdata_left, jzdata_center, jzdata_right, jc_left, jc_center, jc_right,
            sure;

    /**
     * The button group being restyled; each click case clears and refills it so ChangeViewStatus
     * touches only that group.
     */
    private ArrayList<Button> button_data = new ArrayList<>();

    /**
     * Read from the launch extras and handed to button_bj in onCreate.
     */
    private int index;

    private ListView listView;

    /**
     * Saved addresses from RETURN_Data_GetUserAddress; onItemClick indexes it with the tapped row
     * position.
     */
    private List<Takeaway_view_info> data;

    private LinearLayout Takeaway_view, Reservation_view, qh_view, top_view;

    /**
     * Diners count shown in jc_center; jc_left keeps it at 1 or more, jc_right has no upper limit.
     */
    private int diners = 1;

    /**
     * Type codes that RETURN_Data switches on; any other code is ignored.
     */
    public final static int TYPE_CREATE_CART = 1;
    public final static int TYPE_GET_SHOP_DETAIL = 2;
    public final static int TYPE_GET_RESERVATION = 3;
    public final static int TYPE_SUBMIT_USER_ADDRESS = 4;
    public final static int TYPE_GET_USER_ADDRESS = 5;

    private OnlineOrdersStores_info shopInfo;
    private Diningway_Info dinfo;
    private TextView addres, phones, dw_addres, send_remark;

    private String cart_id;
    private String shop_id;
    private String shop_name;
    private String address;
    private String tel;
    private String img2_save_name;
    private int type_id;
    private EditText user_name, user_phone;
    private Takeaway_view_adapter adapter;
    /**
     * Set on selection or submit and forwarded as extras to OnlineOrdersDetail.
     */
    public String recipient_nickname, recipient_phone, recipient_address;

    /**
     * From the launch extras; InData prefills the form with them only when both are usable.
     */
    public String contact_name, contact_tel;

    private RelativeLayout yyview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diningway);

        // initIntent must run first because findID shows address and tel, and InData uses shop_id,
        // type_id and the contact fields; views must be bound before Listener and InData use them.
        initIntent();

        findID();

        Listener();

        InData();

        button_bj(index);

    }

    @Override
    protected void findID() {
        super.findID();

        user_phone = (EditText) findViewById(R.id.use_phone);
        user_name = (EditText) findViewById(R.id.user_name);

        qh_view = (LinearLayout) findViewById(R.id.qh_view);

        top_title.setText("生活周边");

        top_orders.setVisibility(View.VISIBLE);

        top_view = (LinearLayout) findViewById(R.id.top_view);

        dw_addres = (TextView) findViewById(R.id.dw_addres);
        send_remark = (TextView) findViewById(R.id.send_remark);

        listView = (ListView) findViewById(R.id.Takeaway_list);

        sure = (Button) findViewById(R.id.sure);

        takeaway_button = (Button) findViewById(R.id.takeaway_button);
        reservation_button = (Button) findViewById(R.id.reservation_button);

        Takeaway_view = (LinearLayout) findViewById(R.id.Takeaway_view);
        Reservation_view = (LinearLayout) findViewById(R.id.Reservation_view);

        data_left = (Button) findViewById(R.id.data_left);
        data_center = (Button) findViewById(R.id.data_center);
        data_right = (Button) findViewById(R.id.data_right);

        jzdata_left = (Button) findViewById(R.id.jzdata_left);
        jzdata_center = (Button) findViewById(R.id.jzdata_center);
        jzdata_right = (Button) findViewById(R.id.jzdata_right);

        jc_left = (Button) findViewById(R.id.jc_left);
        jc_center = (Button) findViewById(R.id.jc_center);
        jc_right = (Button) findViewById(R.id.jc_right);

        wcyy = (Button) findViewById(R.id.wcyy);
        jxdc = (Button) findViewById(R.id.jxdc);

        yyview = (RelativeLayout) findViewById(R.id.right_view);

        addres = (TextView) findViewById(R.id.addres);
        addres.setText("地址：" + address);

        phones = (TextView) findViewById(R.id.phones);

        // A missing tel extra leaves the phone line empty instead of showing the prefix alone.
        if (tel == null) {
            phones.setText("");
        } else {
            phones.setText("电话：" + tel);
        }
    }

    @Override
    protected void Listener() {
        super.Listener();
        takeaway_button.setOnClickListener(this);
        reservation_button.setOnClickListener(this);
        data_left.setOnClickListener(this);
        data_center.setOnClickListener(this);
        data_right.setOnClickListener(this);
        jzdata_left.setOnClickListener(this);
        jzdata_center.setOnClickListener(this);
        jzdata_right.setOnClickListener(this);
        jc_left.setOnClickListener(this);
        jc_center.setOnClickListener(this);
        jc_right.setOnClickListener(this);
        sure.setOnClickListener(this);
        wcyy.setOnClickListener(this);
        jxdc.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void InData() {
        super.InData();

        // Both calls only start requests; the address list and send_remark are filled later by
        // RETURN_Data_GetUserAddress and RETURN_ShopDetailData.
        Constants.httpMain.getUserAddress(Diningway.this);
        Constants.httpMain.getDiningShopDetail(this, shop_id);

        // Today, tomorrow and the day after; Calendar rolls over month ends
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January (0) prints as 1月 and June (5) as 6月.
        data_left.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
        calendar.add(Calendar.DATE, 1);
        data_center.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");
        calendar.add(Calendar.DATE, 1);
        data_right.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日");

        // Both values must be non-null, non-empty and not the literal text null; otherwise both
        // fall back to the stored user_name and mobile, so name and phone never come from
        // different sources.
        if (contact_name != null && contact_name.length() > 0 && !contact_name.equals("null")
                && contact_tel != null && contact_tel.length() > 0
                && !contact_tel.equals("null")) {
            user_name.setText(contact_name);
            user_phone.setText(contact_tel);
        } else {
            user_name.setText(getShareValue("user_name"));
            user_phone.setText(getShareValue("mobile"));
        }

        // Codes of 200 and above (e.g. 200 or 250) drop the reservation tab and top_view and
        // relabel the address and submit button; 199 keeps both tabs.
        if (type_id >= 200) {
            reservation_button.setVisibility(View.GONE);
            top_view.setVisibility(View.GONE);
            dw_addres.setText("送货地址");
            sure.setText("确定");
        }

    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // getExtras() must be non-null; missing string keys give null and missing int keys give 0.
        cart_id = getIntent().getExtras().getString("cart_id");
        index = getIntent().getExtras().getInt("index");
        shop_id = getIntent().getExtras().getString("shop_id");
        shop_name = getIntent().getExtras().getString("shop_name");
        tel = getIntent().getExtras().getString("tel");
        address = getIntent().getExtras().getString("address");
        type_id = getIntent().getExtras().getInt("type_id");
        img2_save_name = getIntent().getExtras().getString("img2_save_name");
        contact_name = getIntent().getExtras().getString("contact_name");
        contact_tel = getIntent().getExtras().getString("contact_tel");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Highlights the first tab and shows the takeaway input with sure, hiding the
            // reservation panel and yyview.
            case R.id.takeaway_button:
                button_data.clear();
                button_data.add(takeaway_button);
                button_data.add(reservation_button);

                ChangeViewStatus(0);

                qh_view.setVisibility(View.VISIBLE);
                Reservation_view.setVisibility(View.GONE);

                sure.setVisibility(View.VISIBLE);
                yyview.setVisibility(View.GONE);
                break;

            // Mirror of the takeaway case: second tab highlighted, sure and qh_view hidden,
            // reservation panel and yyview shown.
            case R.id.reservation_button:
                button_data.clear();
                button_data.add(takeaway_button);
                button_data.add(reservation_button);

                ChangeViewStatus(1);

                qh_view.setVisibility(View.GONE);
                Reservation_view.setVisibility(View.VISIBLE);

                sure.setVisibility(View.GONE);
                yyview.setVisibility(View.VISIBLE);
                break;

            case R.id.sure:
                String name = user_name.getText().toString();
                String phone = user_phone.getText().toString();

                // Both fields must be non-empty; recipient_address is whatever the last row tap or
                // the first saved address set.
                if (name.length() != 0 && phone.length() != 0) {
                    recipient_nickname = name;
                    recipient_phone = phone;
                    Constants.httpMain.getSubmitAddress(this, cart_id, recipient_address, name,
                            phone);
                } else {
                    showToast("联系人和电话不能为空");
                }
                break;

            case R.id.wcyy:
                // The reply is handled by RETURN_YYValue, which closes the screen.
                Constants.httpMain.getReservation(this, cart_id);
                break;

            case R.id.jxdc:

                // Sends the same request as sure.
                String name2 = user_name.getText().toString();
                String phone2 = user_phone.getText().toString();

                if (name2.length() != 0 && phone2.length() != 0) {
                    recipient_nickname = name2;
                    recipient_phone = phone2;
                    Constants.httpMain.getSubmitAddress(this, cart_id, recipient_address, name2,
                            phone2);
                } else {
                    showToast("联系人和电话不能为空");
                }
                break;

            // The position passed matches the button order in the list, e.g. data_right gives 2
            // and only the third date is highlighted.
            case R.id.data_left:
                button_data.clear();
                button_data.add(data_left);
                button_data.add(data_center);
                button_data.add(data_right);

                ChangeViewStatus(0);
                break;

            case R.id.data_center:
                button_data.clear();
                button_data.add(data_left);
                button_data.add(data_center);
                button_data.add(data_right);

                ChangeViewStatus(1);
                break;

            case R.id.data_right:
                button_data.clear();
                button_data.add(data_left);
                button_data.add(data_center);
                button_data.add(data_right);

                ChangeViewStatus(2);
                break;

            // Same scheme as the data_* buttons, applied to the jzdata_* group.
            case R.id.jzdata_left:
                button_data.clear();
                button_data.add(jzdata_left);
                button_data.add(jzdata_center);
                button_data.add(jzdata_right);

                ChangeViewStatus(0);
                break;

            case R.id.jzdata_center:
                button_data.clear();
                button_data.add(jzdata_left);
                button_data.add(jzdata_center);
                button_data.add(jzdata_right);

                ChangeViewStatus(1);
                break;

            case R.id.jzdata_right:
                button_data.clear();
                button_data.add(jzdata_left);
                button_data.add(jzdata_center);
                button_data.add(jzdata_right);

                ChangeViewStatus(2);
                break;

            case R.id.jc_left:
                // At 1 the count stays 1, but the label is still refreshed.
                if (diners > 1)
                    diners--;
                jc_center.setText(diners + "");
                break;

            case R.id.jc_right:
                diners++;
                jc_center.setText(diners + "");
                break;
        }
    }

    /**
     * Highlights the button at position in button_data and resets all the others. A position
     * outside the list resets every button.
     */
    public void ChangeViewStatus(int position) {
        // E.g. with [left, center, right] and position 1, center gets shape_login_btn with white
        // text and the other two shape_login_edit with black.
        for (int i = 0; i < button_data.size(); i++) {
            Button view = button_data.get(i);
            if (i == position) {
                view.setBackgroundResource(R.drawable.shape_login_btn);
                view.setTextColor(Color.WHITE);
            } else {
                view.setBackgroundResource(R.drawable.shape_login_edit);
                view.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        super.onItemClick(arg0, arg1, arg2, arg3);

        // adapter.selectedRow marks the selected row. The address sent is the one the row shows.
        adapter.selectedRow = arg2;
        adapter.notifyDataSetChanged();
        // Parts are joined with no separator, e.g. "Park" + "B2" + "301" gives "ParkB2301".
        recipient_address = data.get(arg2).biotope_address + data.get(arg2).building_name + data.get(arg2).room_no;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled is passed on to this screen's caller and this screen
        // closes as well.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void RETURN_Data(String value, int type, boolean hasCache) {
        switch (type) {

            case TYPE_CREATE_CART:
                RETURN_Value(value);
                break;

            case TYPE_GET_SHOP_DETAIL:
                RETURN_ShopDetailData(value);
                break;

            case TYPE_GET_RESERVATION:
                RETURN_YYValue(value);
                break;

            case TYPE_SUBMIT_USER_ADDRESS:
                RETURN_JCValue(value);
                break;

            case TYPE_GET_USER_ADDRESS:
                RETURN_Data_GetUserAddress(value);
                break;
        }
    }

    public void RETURN_Data_GetUserAddress(String value) {
        // Row 0 is marked selected before the list is shown, matching the default
        // recipient_address set below.
        data = JSON.parseArray(Tool.getJsonDataArray(value), Takeaway_view_info.class);
        adapter = new Takeaway_view_adapter(this, data, 0, this);
        adapter.selectedRow = 0;
        listView.setAdapter(adapter);

        // A user may have no saved address yet
        if (data != null && !data.isEmpty()) {
            recipient_address = data.get(0).biotope_address + data.get(0).building_name + data.get(0).room_no;
        }

    }

    public void RETURN_Value(String value) {

        dinfo = JSON.parseObject(Tool.getJsonDataObject(value), Diningway_Info.class);
    }

    public void RETURN_YYValue(String value) {
        // The reply body is not read; a reservation reply just closes the screen.
        finish();
    }

    public void RETURN_JCValue(String value) {
        Bundle bundle = new Bundle();

        // index 2 is sent with the recipient fields so the detail screen gets the address, name
        // and phone chosen here.
        bundle.putInt("index", 2);

        Intent in = new Intent(this, OnlineOrdersDetail.class);

        in.putExtras(bundle);
        in.putExtra("recipient_address", recipient_address);
        in.putExtra("recipient_nickname", recipient_nickname);
        in.putExtra("recipient_phone", recipient_phone);

        startActivityForResult(in, 0);
        finish();
    }

    public void RETURN_ShopDetailData(String value) {
        // The parsed shop's send_remark fills the delivery note under the address form.
        shopInfo = JSON.parseObject(Tool.getJsonDataObject(value), OnlineOrdersStores_info.class);

        //发货说明
        send_remark.setText(shopInfo.send_remark);

    }

}
