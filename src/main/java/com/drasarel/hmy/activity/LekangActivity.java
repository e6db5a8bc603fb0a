/*
 * Shows the signed-in user's latest body-check summary and one row per linked TDS account, and
 * lets the user link or unlink accounts. onCreate builds the views and asks for the linked-account
 * list and the user profile. Those replies arrive in RETURN_Data by apiType, while login checks
 * and record lookups come back as Handler messages. The account-list reply adds a row per account,
 * registering its state and date views in textViews under its id, then asks selectByRsa for the
 * records of the mobile plus every id. Handler case 2 turns those records into rsaInfos and
 * jiances through putMsg, and setCeliangs writes the summaries into the registered views.
 */
package com.drasarel.hmy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bairuitech.util.DensityUtil;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.TdsInfo;
import com.drasarel.hmy.info.TdsRsaInfo;
import com.drasarel.hmy.info.UserInfo;
import com.drasarel.hmy.tool.DateUtil;
import com.drasarel.hmy.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LekangActivity extends BaseActivity {
    /**
     * Self reference used where inner listeners and the Handler need the activity as a Context; it
     * is assigned at the end of findID, so nothing that reads it may run before findID.
     */
    private LekangActivity activity;
    /**
     * Tab index passed to button_bj and forwarded to the detail screen; it stays 2 only when the
     * starting intent carries no extras at all.
     */
    private int index = 2;
    private LinearLayout userLay;
    private ImageView userImage;
    private TextView userState, lekangdt, addLink;
    private LinearLayout lekangLinkList, addtdslay;
    private Button lekangAddBtn, lekangCancleBtn;
    private EditText tdsName, tdsId, tdsPwd;
    /**
     * Signed-in mobile number from shared preferences; it is the key of the user's own row in
     * textViews and the key toTdsDetail uses for the user's own records.
     */
    private String moblie;
    /**
     * Account being added: built when the add form is submitted, cleared on a failed login or once
     * the add reply has been handled in RETURN_Data case 1.
     */
    private TdsInfo tdsInfo;
    /**
     * Accounts from the last list reply; here it only decides whether the cancel button shows the
     * list again.
     */
    private List<TdsInfo> tdsInfos;
    /**
     * Shared layout params built once in InData and reused by every row addTdsInfoLay creates, so
     * InData must run before any row is built.
     */
    private LinearLayout.LayoutParams lp, lp2, lp3, lp4, lp5;
    private ProgressDialog progressDialog;
    /**
     * Uid to two strings, the state summary at 0 and the measurement date text at 1; putMsg fills
     * it and setCeliangs reads it.
     */
    private Map<String, String[]> jiances = new HashMap<>();
    /**
     * Uid to that row's state and date TextViews, in the same order as jiances; setCeliangs sets
     * both maps to null after one pass, and RETURN_Data case 1 recreates them.
     */
    private Map<String, TextView[]> textViews = new HashMap<>();
    /**
     * Uid to every record received for it; entries are removed only on unlink, so repeated lookups
     * of one uid append more records to its list.
     */
    private Map<String, ArrayList<TdsRsaInfo>> rsaInfos = new HashMap<>();
    /**
     * Row and id picked in the unlink dialog, held until RETURN_Data case 2 hides that row and
     * drops its records.
     */
    private LinearLayout unlinkLay;
    private String unlinkUid;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        // Only the literal body "false" counts as a failed login; any other
                        // non-null body is taken as success.
                        if (msg.obj.toString().equals("false")) {
                            Toast.makeText(activity,"TDS账号不存在或密码错误", Toast.LENGTH_SHORT).show();
                            tdsInfo = null;
                            progressDialog.cancel();
                        } else {
                            Constants.httpMain.tdsAddAccount(activity,tdsInfo);
                        }
                    } else {
                        showToast("TDS账号不存在或密码错误");
                        tdsInfo = null;
                        progressDialog.cancel();
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        String value = msg.obj.toString();
                        // No records at all: setCeliangs still runs so every registered row gets
                        // the default healthy text.
                        if (value.equals("user.not.exists")) {
                            setCeliangs();
                            progressDialog.cancel();
                        } else {
                            try {
                                // Each array element is one measurement record, filed under its
                                // Uid by putMsg; if parsing throws, records already handled stay
                                // and the rows are still refreshed below.
                                JSONArray json = new JSONArray(value);

                                if (json != null && json.length() > 0) {
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject jsonObj = json.getJSONObject(i);
                                        putMsg(jsonObj);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setCeliangs();
                            progressDialog.cancel();
                        }
                    } else {
                        setCeliangs();
                        progressDialog.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lekang);
        // findID runs first because Listener attaches to the views it looks up and it also creates
        // the progress dialog and reads the mobile number.
        findID();
        Listener();
        InData();
        initIntent();
        // initIntent runs before button_bj, so an index sent in the intent takes effect.
        button_bj(index);
        // 加载全部
        Constants.httpMain.tdsListAccount(this);
        // Asks for the user's profile; RETURN_Data case 3 parses a UserInfo and shows its head
        // image.
        Constants.httpMain.getUUserAccount(this);
    }

    @Override
    protected void findID() {
        super.findID();
        top_title.setText("藏象经络");
        userLay = findViewById(R.id.userlay);
        userImage = findViewById(R.id.user_image);
        userState = findViewById(R.id.lekangstate);
        lekangdt = findViewById(R.id.lekangdt);
        lekangLinkList = findViewById(R.id.lekang_link_list);
        addLink = findViewById(R.id.addlink);
        addtdslay = findViewById(R.id.addtdslay);
        lekangAddBtn = findViewById(R.id.lekang_add_btn);
        lekangCancleBtn = findViewById(R.id.lekang_cancle_btn);
        tdsId = findViewById(R.id.tds_id);
        tdsPwd = findViewById(R.id.tds_pwd);
        tdsName = findViewById(R.id.tds_name);
        // The spinner shows at once and covers the initial loads; back can dismiss it but a tap
        // outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        moblie = getShareValue("mobile");
        // Registers the user's own row under the mobile number with state first and date second,
        // the order setCeliangs expects.
        textViews.put(moblie, new TextView[]{userState, lekangdt});
        activity = this;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        if (getIntent().getExtras() != null) {
            // Extras that exist but lack "index" give 0, not the field's default of 2.
            index = getIntent().getExtras().getInt("index", 0);
        }
    }

    @Override
    protected void Listener() {
        super.Listener();
        addLink.setOnClickListener(this);
        lekangAddBtn.setOnClickListener(this);
        lekangCancleBtn.setOnClickListener(this);
        userLay.setOnClickListener(this);
    }

    @Override
    public void InData() {
        super.InData();
        // Row params: full width, 90dp tall, with a 15dp top margin between rows.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                DensityUtil.dip2px(this, 90));// LayoutParams(width,height),
        lp.setMargins(0, DensityUtil.dip2px(this, 15), 0, 0);
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 lets the middle column take whatever space the name and button
        // column leave.
        lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 70));// LayoutParams(width,height),
        // Zero height with weight 1 makes the 'more' label fill the button column below the unlink
        // button.
        lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userlay:
                // Looks up records stored under the mobile number and shows the message when none
                // were received.
                toTdsDetail(moblie, "您没有任何体检报告");
                break;
            case R.id.lekang_add_btn:
                // Fields are checked in the order id, password, name; the first empty one shows
                // its prompt and nothing is sent.
                String tdsIdStr = tdsId.getText().toString().trim();
                if (tdsIdStr.equals("")) {
                    showToast("请输入TDS账号");
                    return;
                }
                String tdsPwdStr = tdsPwd.getText().toString().trim();
                if (tdsPwdStr.equals("")) {
                    showToast("请输入TDS密码");
                    return;
                }
                String tdsNameStr = tdsName.getText().toString().trim();
                if (tdsNameStr.equals("")) {
                    showToast("请输入备注名");
                    return;
                }
                progressDialog.show();
                tdsInfo = new TdsInfo();
                tdsInfo.focus_name = tdsNameStr;
                tdsInfo.password = tdsPwdStr;
                tdsInfo.tds_id = tdsIdStr;
                tdsInfo.status_id = "0";
                // The login only checks the credentials; the account is linked in handler case 1
                // when the reply is not "false".
                Constants.httpMain.tdsLogin(tdsInfo.tds_id,tdsInfo.password,handler);
                break;
            case R.id.lekang_cancle_btn:
                // The list is shown again only if the last list reply had accounts, so an empty
                // list stays hidden.
                if (tdsInfos != null && tdsInfos.size() > 0) {
                    lekangLinkList.setVisibility(View.VISIBLE);
                }
                addtdslay.setVisibility(View.GONE);
                break;
            case R.id.addlink:
                // Hides the list and clears the form so each add starts blank.
                lekangLinkList.setVisibility(View.GONE);

                tdsId.setText("");
                tdsPwd.setText("");
                tdsName.setText("");
                addtdslay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void RETURN_Data(String value, int apiType, boolean isCache) {
        switch (apiType) {
            case 0:
                try {
                    // Any exception while parsing or building rows lands in the catch, which still
                    // looks up the mobile alone so the user's own row and the spinner get
                    // resolved.
                    tdsInfos = JSON.parseArray(Tool.getJsonDataArray(value), TdsInfo.class);
                    if (tdsInfos.size() > 0) {
                        StringBuffer bfs = new StringBuffer();
                        bfs.append(moblie);
                        for (TdsInfo info : tdsInfos) {
                            addTdsInfoLay(info);
                            // Builds one query of the mobile followed by every account id; mobile
                            // M with accounts A and B gives "M,A,B", so one lookup covers all
                            // rows.
                            bfs.append(",").append(info.tds_id);
                        }
                        lekangLinkList.setVisibility(View.VISIBLE);
                        Constants.httpMain.selectByRsa(bfs.toString(),handler);
                    } else {
                        Constants.httpMain.selectByRsa(moblie, handler);
                    }
                } catch (Exception e) {
                    try {
                        Constants.httpMain.selectByRsa(moblie, handler);
                    } catch (Exception e1) {

                    }
                }
                break;
            case 1:
                try {
                    if (tdsInfo != null){
                        // Fresh maps mean the following setCeliangs pass fills only the new row,
                        // while earlier rows keep their text; this also restores the maps the
                        // previous pass set to null.
                        jiances = new HashMap<>();
                        textViews = new HashMap<>();
                        addTdsInfoLay(tdsInfo);
                        // Only the new id is looked up; the spinner shown on submit is cancelled
                        // in handler case 2, not here.
                        Constants.httpMain.selectByRsa(tdsInfo.tds_id,handler);
                        lekangLinkList.setVisibility(View.VISIBLE);
                        addtdslay.setVisibility(View.GONE);
                        showToast("成功新增关心的人");
                        tdsInfo = null;
                      }else{
                          showToast("新增关心的人失败");
                      }
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    showToast("取消关联成功");
                    // unlinkLay is set only through the unlink dialog. This hides that row and
                    // drops its records.
                    if (unlinkLay != null){
                        unlinkLay.setVisibility(View.GONE);
                        rsaInfos.remove(unlinkUid);
                    }
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    UserInfo info = JSON.parseObject(value,UserInfo.class);
                    // The head_save_name string goes to ImageLoader as the image source; when it
                    // is missing the current image stays.
                    if (info != null && info.head_save_name != null){
                        ImageLoader.getInstance().displayImage(info.head_save_name,userImage);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Writes each registered row's summary and date from jiances into its views; a row with no
     * entry gets the healthy text in black. Both maps are set to null at the end, so any later add
     * must recreate them before rows or records go in.
     */
    private void setCeliangs() {
        for(String key : textViews.keySet()){
            String[] strs = jiances.get(key);
            TextView[] tvs = textViews.get(key);
            if (strs != null){
                // A non-empty summary is shown in the lekang_btn_add colour; an empty one falls
                // back to the healthy text in black.
                if (strs[0] != null && !strs[0].equals("")) {
                    tvs[0].setText(strs[0]);
                    tvs[0].setTextColor(getResources().getColor(R.color.lekang_btn_add));
                } else {
                    tvs[0].setText("您当前身体健康");
                    tvs[0].setTextColor(getResources().getColor(R.color.black));
                }
                // The date view is only replaced when a value exists; putMsg stores an empty
                // string rather than null when the date is missing or cannot be parsed.
                if (strs[1] != null) {
                    tvs[1].setText(strs[1]);
                }
            }else{
                tvs[0].setText("您当前身体健康");
                tvs[0].setTextColor(getResources().getColor(R.color.black));
            }
        }

        jiances = null;
        textViews = null;
    }

    /**
     * Turns one record into a TdsRsaInfo appended to its Uid's list in rsaInfos, plus a two-string
     * summary in jiances. Uid and Name are required: if either is missing, getString throws, the
     * catch logs it and the record is dropped. Several records for one Uid all stay in rsaInfos,
     * but jiances keeps only the last one's summary.
     */
    private void putMsg(JSONObject jsonObj) {
        try {
            StringBuffer userStateBf = new StringBuffer();
            String uid = jsonObj.getString("Uid");
            String name = jsonObj.getString("Name");
            // Reuses the existing list, so records from earlier lookups and earlier array elements
            // accumulate under the same uid.
            ArrayList<TdsRsaInfo> rsaInfols = rsaInfos.get(uid);
            if (rsaInfols == null){
                rsaInfols = new ArrayList<>();
            }
            TdsRsaInfo rsaInfo = new TdsRsaInfo();
            // Optional profile fields are copied only when present; absent keys leave those fields
            // unset on the record.
            if (jsonObj.has("Bdata")) {
                rsaInfo.bdata = jsonObj.getString("Bdata");
            }
            if (jsonObj.has("Rid")) {
                rsaInfo.rid = jsonObj.getString("Rid");
            }
            if (jsonObj.has("Sex")) {
                rsaInfo.sex = jsonObj.getString("Sex");
            }
            if (jsonObj.has("Age")) {
                rsaInfo.age = jsonObj.getString("Age");
            }
            if (jsonObj.has("Marry")) {
                rsaInfo.ismarry = jsonObj.getString("Marry");
            }
            if (jsonObj.has("Height")) {
                rsaInfo.stature = jsonObj.getString("Height");
            }
            if (jsonObj.has("Weight")) {
                rsaInfo.weight = jsonObj.getString("Weight");
            }
            if (jsonObj.has("Blood")) {
                rsaInfo.blood = jsonObj.getString("Blood");
            }
            if (jsonObj.has("Pulse")) {
                rsaInfo.pulse_rate = jsonObj.getString("Pulse");
            }
            // Each present numeric reading is stored, but its note joins the state text only when
            // out of range. The bounds themselves count as in range: M 20 to 75, Dx 0.8 to 1.2, My
            // 4 to 6, XL 48 to 52. Pl is flagged only below 20. For example, M of 19.5 with Sm
            // present appends the Sm text followed by ";". An empty or non-numeric reading reads
            // as NaN and is never flagged.
            if (jsonObj.has("M")) {
                double mvalue = jsonObj.optDouble("M");
                if (mvalue < 20 || mvalue > 75) {
                    if (jsonObj.has("Sm")) {
                        userStateBf.append(jsonObj.getString("Sm")).append(";");
                        rsaInfo.smzhi = jsonObj.getString("Sm");
                    }
                }
                rsaInfo.mzhi = jsonObj.getString("M");
            }
            if (jsonObj.has("Dx")) {
                double dxvalue = jsonObj.optDouble("Dx");
                if (dxvalue < 0.8 || dxvalue > 1.2) {
                    if (jsonObj.has("Sdx")) {
                        userStateBf.append(jsonObj.getString("Sdx")).append(";");
                        rsaInfo.sdxzhi = jsonObj.getString("Sdx");
                    }
                }
                rsaInfo.dxzhi = jsonObj.getString("Dx");
            }
            if (jsonObj.has("My")) {
                double myvalue = jsonObj.optDouble("My");
                if (myvalue < 4 || myvalue > 6) {
                    if (jsonObj.has("Smy")) {
                        userStateBf.append(jsonObj.getString("Smy")).append(";");
                        rsaInfo.smyzhi = jsonObj.getString("Smy");
                    }
                }
                rsaInfo.myzhi = jsonObj.getString("My");
            }
            if (jsonObj.has("XL")) {
                double xlvalue = jsonObj.optDouble("XL");
                if (xlvalue < 48 || xlvalue > 52) {
                    if (jsonObj.has("Sxl")) {
                        userStateBf.append(jsonObj.getString("Sxl")).append(";");
                        rsaInfo.sxlzhi = jsonObj.getString("Sxl");
                    }
                }
                rsaInfo.xlzhi = jsonObj.getString("XL");
            }
            if (jsonObj.has("Pl")) {
                double plvalue = jsonObj.optDouble("Pl");
                if (plvalue < 20) {
                    if (jsonObj.has("Spl")) {
                        userStateBf.append(jsonObj.getString("Spl")).append(";");
                        rsaInfo.splzhi = jsonObj.getString("Spl");
                    }
                }
                rsaInfo.plzhi = jsonObj.getString("Pl");
            }
            // B1 to B12 are text findings; "----" and the empty string both mean no finding and
            // are skipped. Each finding joins the summary in key order, after any out-of-range
            // notes, each ending in ";". For example, B2 "x" and B5 "y" with no other notes give
            // "x;y;".
            if (jsonObj.has("B1")) {
                String b1 = jsonObj.getString("B1");
                if (!b1.equals("----") && !b1.equals("")) {
                    userStateBf.append(b1).append(";");
                    rsaInfo.b1 = b1;
                }
            }
            if (jsonObj.has("B2")) {
                String b2 = jsonObj.getString("B2");
                if (!b2.equals("----") && !b2.equals("")) {
                    userStateBf.append(b2).append(";");
                    rsaInfo.b2 = b2;
                }

            }
            if (jsonObj.has("B3")) {
                String b3 = jsonObj.getString("B3");
                if (!b3.equals("----") && !b3.equals("")) {
                    userStateBf.append(b3).append(";");
                    rsaInfo.b3 = b3;
                }

            }
            if (jsonObj.has("B4")) {
                String b4 = jsonObj.getString("B4");
                if (!b4.equals("----") && !b4.equals("")) {
                    userStateBf.append(b4).append(";");
                    rsaInfo.b4 = b4;
                }

            }
            if (jsonObj.has("B5")) {
                String b5 = jsonObj.getString("B5");
                if (!b5.equals("----") && !b5.equals("")) {
                    userStateBf.append(b5).append(";");
                    rsaInfo.b5 = b5;
                }

            }
            if (jsonObj.has("B6")) {
                String b6 = jsonObj.getString("B6");
                if (!b6.equals("----") && !b6.equals("")) {
                    userStateBf.append(b6).append(";");
                    rsaInfo.b6 = b6;
                }

            }
            if (jsonObj.has("B7")) {
                String b7 = jsonObj.getString("B7");
                if (!b7.equals("----") && !b7.equals("")) {
                    userStateBf.append(b7).append(";");
                    rsaInfo.b7 = b7;
                }

            }
            if (jsonObj.has("B8")) {
                String b8 = jsonObj.getString("B8");
                if (!b8.equals("----") && !b8.equals("")) {
                    userStateBf.append(b8).append(";");
                    rsaInfo.b8 = b8;
                }
            }
            if (jsonObj.has("B9")) {
                String b9 = jsonObj.getString("B9");
                if (!b9.equals("----") && !b9.equals("")) {
                    userStateBf.append(b9).append(";");
                    rsaInfo.b9 = b9;
                }

            }
            if (jsonObj.has("B10")) {
                String b10 = jsonObj.getString("B10");
                if (!b10.equals("----") && !b10.equals("")) {
                    userStateBf.append(b10).append(";");
                    rsaInfo.b10 = b10;
                }

            }
            if (jsonObj.has("B11")) {
                String b11 = jsonObj.getString("B11");
                if (!b11.equals("----") && !b11.equals("")) {
                    userStateBf.append(b11).append(";");
                    rsaInfo.b11 = b11;
                }

            }
            if (jsonObj.has("B12")) {
                String b12 = jsonObj.getString("B12");
                if (!b12.equals("----") && !b12.equals("")) {
                    userStateBf.append(b12).append(";");
                    rsaInfo.b12 = b12;
                }

            }
            if (jsonObj.has("B13")) {
                String b13 = jsonObj.getString("B13");
                if (!b13.equals("----") && !b13.equals("")) {
                    userStateBf.append(b13).append(";");
                }
            }
            String[] strs = new String[2];
            // Nothing appended gives the healthy text; otherwise the summary keeps its trailing
            // ";".
            if (userStateBf.equals("") || userStateBf.length() == 0) {
                strs[0] = "您当前身体健康";
            } else {
                strs[0] = userStateBf.toString();
            }
            // The date text is the month from DateUtil.getMonth plus one, then the day, then "日
            // 测量"; a Bdata value not in yyyy/MM/dd form, or no Bdata at all, leaves it empty.
            if (jsonObj.has("Bdata")) {
                String bdate = jsonObj.getString("Bdata");
                try {
                    Date dt = DateUtil.getStrToDate(bdate, "yyyy/MM/dd");
                    strs[1] = (DateUtil.getMonth(dt) + 1) + "月" + DateUtil.getDay(dt) + "日  测量";
                } catch (Exception e) {
                    strs[1] = "";
                }
            } else {
                strs[1] = "";
            }

            // The L and R series are copied as strings; the keys L010 to L012 and R010 to R012
            // fill the fields l10 to l12 and r10 to r12.
            if (jsonObj.has("L01")) {
                rsaInfo.l01 = jsonObj.getString("L01");
            }
            if (jsonObj.has("L02")) {
                rsaInfo.l02 = jsonObj.getString("L02");
            }
            if (jsonObj.has("L03")) {
                rsaInfo.l03 = jsonObj.getString("L03");
            }
            if (jsonObj.has("L04")) {
                rsaInfo.l04 = jsonObj.getString("L04");
            }
            if (jsonObj.has("L05")) {
                rsaInfo.l05 = jsonObj.getString("L05");
            }
            if (jsonObj.has("L06")) {
                rsaInfo.l06 = jsonObj.getString("L06");
            }
            if (jsonObj.has("L07")) {
                rsaInfo.l07 = jsonObj.getString("L07");
            }
            if (jsonObj.has("L08")) {
                rsaInfo.l08 = jsonObj.getString("L08");
            }
            if (jsonObj.has("L09")) {
                rsaInfo.l09 = jsonObj.getString("L09");
            }
            if (jsonObj.has("L010")) {
                rsaInfo.l10 = jsonObj.getString("L010");
            }
            if (jsonObj.has("L011")) {
                rsaInfo.l11 = jsonObj.getString("L011");
            }
            if (jsonObj.has("L012")) {
                rsaInfo.l12 = jsonObj.getString("L012");
            }
            if (jsonObj.has("R01")) {
                rsaInfo.r01 = jsonObj.getString("R01");
            }
            if (jsonObj.has("R02")) {
                rsaInfo.r02 = jsonObj.getString("R02");
            }
            if (jsonObj.has("R03")) {
                rsaInfo.r03 = jsonObj.getString("R03");
            }
            if (jsonObj.has("R04")) {
                rsaInfo.r04 = jsonObj.getString("R04");
            }
            if (jsonObj.has("R05")) {
                rsaInfo.r05 = jsonObj.getString("R05");
            }
            if (jsonObj.has("R06")) {
                rsaInfo.r06 = jsonObj.getString("R06");
            }
            if (jsonObj.has("R07")) {
                rsaInfo.r07 = jsonObj.getString("R07");
            }
            if (jsonObj.has("R08")) {
                rsaInfo.r08 = jsonObj.getString("R08");
            }
            if (jsonObj.has("R09")) {
                rsaInfo.r09 = jsonObj.getString("R09");
            }
            if (jsonObj.has("R010")) {
                rsaInfo.r10 = jsonObj.getString("R010");
            }
            if (jsonObj.has("R011")) {
                rsaInfo.r11 = jsonObj.getString("R011");
            }
            if (jsonObj.has("R012")) {
                rsaInfo.r12 = jsonObj.getString("R012");
            }
            // Each record keeps its own summary and date text next to its raw values, and these
            // travel with it to the detail screen.
            rsaInfo.tdsId = uid;
            rsaInfo.tdsname = name;
            rsaInfo.lekangstate = strs[0];
            rsaInfo.lekangdt = strs[1];

            rsaInfols.add(rsaInfo);
            rsaInfos.put(uid,rsaInfols);

            // Replaces any earlier summary for this uid, so the last element in the array for that
            // uid is the one shown on screen.
            jiances.put(uid,strs);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds one linked-account row: the name on the left, a weighted column with the date above
     * the state, and a column holding the unlink button and a 'more' label. It registers the state
     * and date views under the account id so setCeliangs can fill them when records arrive, which
     * needs textViews to be non-null at this point.
     */
    private void addTdsInfoLay(TdsInfo info){
        int d10 = DensityUtil.dip2px(this, 10);
        int d5 = DensityUtil.dip2px(this, 5);
        LinearLayout userLayOne = new LinearLayout(this);
        userLayOne.setLayoutParams(lp);
        userLayOne.setBackgroundResource(R.drawable.shape);
        userLayOne.setPadding(d10, d10, d10, d10);
        userLayOne.setOrientation(LinearLayout.HORIZONTAL);// 水平方向
        // 关联人
        TextView linkname = new TextView(this);
        linkname.setTextColor(getResources().getColor(R.color.black));
        linkname.setTextSize(15);
        linkname.setText(info.focus_name);
        // A maximum width of three ems keeps long names from squeezing the middle column.
        linkname.setMaxEms(3);
        userLayOne.addView(linkname);
        LinearLayout tempLay = new LinearLayout(this);
        tempLay.setLayoutParams(lp3);
        tempLay.setPadding(d5, 0, 0, 0);
        tempLay.setOrientation(LinearLayout.VERTICAL);// 垂直方向
        // 测量时间
        TextView celiangdt = new TextView(this);
        celiangdt.setLayoutParams(lp2);
        celiangdt.setTextSize(14);
        celiangdt.setTextColor(getResources().getColor(R.color.lekang_border));
        tempLay.addView(celiangdt);
        // 测量状态
        TextView celiangstate = new TextView(this);
        celiangstate.setLayoutParams(lp2);
        celiangstate.setTextSize(14);
        celiangstate.setTextColor(getResources().getColor(R.color.black));
        tempLay.addView(celiangstate);
        userLayOne.addView(tempLay);
        LinearLayout btnLay = new LinearLayout(this);
        btnLay.setLayoutParams(lp4);
        btnLay.setOrientation(LinearLayout.VERTICAL);// 垂直方向
        // 取消关联
        TextView canclelink = new TextView(this);
        canclelink.setLayoutParams(lp2);
        canclelink.setGravity(Gravity.CENTER);
        canclelink.setPadding(d10, d5, d10, d5);
        canclelink.setBackgroundResource(R.drawable.shape3);
        canclelink.setText("取消关联");
        canclelink.setTextColor(getResources().getColor(R.color.white));
        canclelink.setTextSize(15);
        btnLay.addView(canclelink);
        // Copied into a final local so the unlink and row listeners can capture it.
        final String tdsId = info.tds_id;
        canclelink.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("提示信息")
                        .setMessage("是否要取消关联?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row and id are only remembered here and acted on when
                                // RETURN_Data case 2 runs; confirming on another row before then
                                // replaces them.
                                unlinkLay = userLayOne;
                                unlinkUid = tdsId;
                                Constants.httpMain.tdsDeleteAccount(activity,tdsId);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                AlertDialog cancleDialog = builder.create();
                cancleDialog.setCanceledOnTouchOutside(false);
                cancleDialog.show();
            }
        });
        // 查看更多
        TextView linkmore = new TextView(this);
        linkmore.setLayoutParams(lp5);
        linkmore.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        linkmore.setTextColor(getResources().getColor(R.color.lekang_his));
        linkmore.setTextSize(15);
        linkmore.setText("更多 >");
        btnLay.addView(linkmore);
        userLayOne.addView(btnLay);
        // The whole row opens the details; the 'more' label has no listener of its own.
        userLayOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTdsDetail(tdsId, "TA没有任何体检报告");
            }
        });
        lekangLinkList.addView(userLayOne);
        // State first, date second, matching tvs[0] and tvs[1] in setCeliangs; a repeated tds_id
        // replaces the earlier entry, so only the newest row for that id gets filled.
        textViews.put(info.tds_id,new TextView[] { celiangstate, celiangdt });
    }

    /**
     * Opens the detail screen with every record stored for uid and the current tab index; when
     * there are no records it only shows the given message.
     */
    private void toTdsDetail(String uid, String msg) {
        ArrayList<TdsRsaInfo> infos = rsaInfos.get(uid);
        if (infos != null && infos.size() > 0) {
            Intent intent = new Intent(activity, LekangDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putParcelableArrayList("rsaInfos", infos);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            showToast(msg);
        }
    }
}
