/*
 * Shows one job posting and lets the user apply to it through either a short form or a full resume
 * form. onCreate finds the views, reads the tab index and posting id from the launching intent,
 * and requests the posting by that id. RETURN_Data, when called with apiType 1, parses a JSON body
 * to fill the title, the HTML demand text, the company introduction and star rating, and the
 * poster carousel, and stores the recruit and company ids in the shared rr object. Each submit
 * button asks for confirmation, copies form fields into rr, shows the spinner and sends it with
 * type 1 for the short form or 2 for the full form. cleanTexts resets the form and closes the
 * spinner.
 */
package com.drasarel.hmy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.info.RecruitResume;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.pagemove.MyPosterOnClick;

import java.util.List;

public class ZhaogongDetailActivity extends BaseActivity implements MyPosterOnClick {
    private ZhaogongDetailActivity activity;
    /**
     * Passed to button_bj in onCreate; it stays 2 only when the intent has no extras, and becomes
     * 0 when extras exist without an "index" key.
     */
    private int index = 2;
    private Spinner education;// educationLabel
    private RadioButton iswork1, iswork0, radioFemale, radioMale;
    private RatingBar ratingBar;
    private TextView company_intro, resumeName, mobile,
            age, hometown,recruitName;
    private LinearLayout moreLayout1, moreLayout2;
    private TextView moreTxt1, moreTxt2;
    private Button resumeBtn1, resumeBtn2;
    private int recruitId;
    /**
     * Parallel to the education spinner's entries: the full form reads this array at the spinner's
     * selected position, so both arrays must keep the same length and order.
     */
    private String[] education_values;
    private  List<ImgInfo> imgInfos;
    private ProgressDialog progressDialog;
    private WebView webview_demand;
    public MainMyPosterViewt myPosterView;
    /**
     * One request object reused by every submission: RETURN_Data writes its recruit and company
     * ids, and each submit writes only the personal fields it handles, so any field a submit
     * leaves alone keeps its earlier value.
     */
    private RecruitResume  rr = new RecruitResume();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhaogong_detail);
        activity = this;
        findID();
        Listener();
        initIntent();
        // Runs after initIntent because the request uses recruitId; with no extras the id sent is
        // 0.
        InData();
        button_bj(index);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 更改软件盘弹出方式
    }


    @Override
    protected void findID() {
        super.findID();
        // Loaded before any click can happen, because the full-form submit indexes into it.
        education_values = getResources().getStringArray(R.array.education_value);
        top_title.setText("招工");
        myPosterView=(MainMyPosterViewt) findViewById(R.id.main_posterView);
        company_intro = (TextView) findViewById(R.id.company_intro);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        recruitName = (TextView) findViewById(R.id.recruitName);
        webview_demand = (WebView) findViewById(R.id.webview_demand);
        moreLayout1 = (LinearLayout) findViewById(R.id.moreLayout1);
        moreLayout2 = (LinearLayout) findViewById(R.id.moreLayout2);
        moreTxt1 = (TextView) findViewById(R.id.moreTxt1);
        moreTxt2 = (TextView) findViewById(R.id.moreTxt2);
        resumeName = (TextView) findViewById(R.id.resumeName);
        mobile = (TextView) findViewById(R.id.mobile);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        age = (TextView) findViewById(R.id.age);
        hometown = (TextView) findViewById(R.id.hometown);
        education = (Spinner) findViewById(R.id.education_label);
        iswork1 = (RadioButton) findViewById(R.id.is_work1);
        iswork0 = (RadioButton) findViewById(R.id.is_work0);
        resumeBtn1 = (Button) findViewById(R.id.resumeBtn1);
        resumeBtn2 = (Button) findViewById(R.id.resumeBtn2);
        // One spinner dialog shared by both submits: back can cancel it but touching outside
        // cannot, and cleanTexts closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        // Without extras both fields keep their defaults (index 2, recruitId 0); with extras, a
        // missing key gives 0.
        if (getIntent().getExtras() != null) {
            index = getIntent().getExtras().getInt("index", 0);
            recruitId = getIntent().getExtras().getInt("recruitId", 0);
        }
    }

    @Override
    protected void Listener() {
        super.Listener();
        // All four views route to onClick below, which picks the action by view id.
        moreTxt1.setOnClickListener(this);
        moreTxt2.setOnClickListener(this);
        resumeBtn1.setOnClickListener(this);
        resumeBtn2.setOnClickListener(this);
    }

    @Override
    public void InData() {
        super.InData();
        Constants.httpMain.recruitDetail(this, recruitId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Built on every click, but only the two submit branches use it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (v.getId()) {
            // moreTxt1 and moreTxt2 swap which of the two layouts is visible, so exactly one of
            // them shows after either click.
            case R.id.moreTxt1:
                moreLayout1.setVisibility(View.GONE);
                moreLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.resumeBtn1: {
                builder.setTitle("提示信息")
                        .setMessage("是否要提交应聘?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The name is trimmed before the empty check but the
                                        // mobile number is not, so a mobile made only of spaces is
                                        // not treated as empty.
                                        String rname=resumeName.getText().toString().trim();
                                        if(rname.equals(""))
                                            showToast("姓名不能为空");
                                        else{
                                            String mobilestr=mobile.getText().toString();
                                            // The checks run in order: an empty name shows a toast
                                            // and stops, and the mobile is checked only once the
                                            // name passes; nothing is sent unless both are
                                            // non-empty.
                                            if(mobilestr.equals(""))
                                                showToast("电话不能为空");
                                            else{
                                                rr.resume_name=rname;
                                                rr.mobile=mobilestr;
                                                progressDialog.show();
                                                // Type 1 marks the short form; only name and mobile
                                                // are refreshed in rr before sending.
                                                Constants.httpMain.addRecruitResume(activity, rr,1);
                                            }
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                AlertDialog cancleDialog = builder.create();
                cancleDialog.setCanceledOnTouchOutside(false);
                cancleDialog.show();
                break;
            }
            case R.id.moreTxt2:
                moreLayout2.setVisibility(View.GONE);
                moreLayout1.setVisibility(View.VISIBLE);
                break;


            case R.id.resumeBtn2: {
                builder.setTitle("提示信息")
                        .setMessage("是否要提交应聘?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The full form has no required fields: an empty name or
                                        // mobile is still sent.
                                        rr.resume_name=resumeName.getText().toString().trim();
                                        rr.mobile=mobile.getText().toString();
                                        // Stays null when neither radio button is checked; female
                                        // maps to 0 and male to 1.
                                        Integer sex=null;
                                        if(radioFemale.isChecked())sex=0;
                                        else if(radioMale.isChecked())sex=1;
                                        rr.sex=sex;
                                        String agestr=age.getText().toString();
                                        // An empty age leaves rr.age at its earlier value instead
                                        // of clearing it; the same holds for an empty hometown.
                                        if(!agestr.equals(""))rr.age=Integer.parseInt(agestr);
                                        String htstr=hometown.getText().toString().trim();
                                        if(!htstr.equals(""))rr.hometown=htstr;
                                        Integer isWork=null;
                                        if(iswork0.isChecked())isWork=0;
                                        else if(iswork1.isChecked())isWork=1;
                                        rr.is_work=isWork;
                                        // When the spinner still shows the placeholder entry,
                                        // education is left unchanged; otherwise the selected
                                        // position picks the stored value, e.g. position 3 gives
                                        // education_values[3].
                                        if(!education.getSelectedItem().toString().equals("请选择学历"))
                                        rr.education=education_values[education.getSelectedItemPosition()];
                                        progressDialog.show();
                                        // Type 2 marks the full form.
                                        Constants.httpMain.addRecruitResume(activity, rr,2);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                AlertDialog cancleDialog = builder.create();
                cancleDialog.setCanceledOnTouchOutside(false);
                cancleDialog.show();
                break;
            }
        }
    }

    /**
     * Resets the form to its defaults, with male, is_work1 and the spinner's first entry selected,
     * and closes the progress dialog.
     */
    public void cleanTexts() {
        progressDialog.cancel();
        resumeName.setText("");
        mobile.setText("");
        radioMale.setChecked(true);
        age.setText("");
        hometown.setText("");
        education.setSelection(0);
        iswork1.setChecked(true);
    }

    @Override
    public void RETURN_Data(String value, int apiType, boolean isCache) {
        // Only apiType 1 is handled; every other type is ignored.
        if(apiType==1) {
            try {
                // The steps run in order inside one try, so if a cast fails or "recruit" or
                // "company" is missing, the views filled before the failure keep their new values
                // and the rest are skipped.
                JSONObject obj = (JSONObject) JSON.parse(value);
                if (obj != null) {
                    JSONObject json = obj.getJSONObject("result");
                    if(json!=null) {
                        JSONObject recruit=json.getJSONObject("recruit");
                        recruitName.setText(recruit.getString("recruitName"));
                        // The demand text is rendered as HTML with no base URL.
                        webview_demand.loadDataWithBaseURL(null, recruit.getString("demand"), "text/html", "utf-8", null);
                        rr.recruit_id=recruit.getInteger("recruitId");
                        JSONObject company=json.getJSONObject("company");
                        // The eight leading spaces indent the first line of the introduction.
                        company_intro.setText("        "+company.getString("introduction"));
                        rr.company_id=company.getInteger("companyId");
                        // getFloatValue yields 0 when "starLevel" is absent, so the bar then shows
                        // no stars.
                        ratingBar.setRating(company.getFloatValue("starLevel"));
                        //获取推荐广告信息
                        JSONArray datas= json.getJSONArray("datas");
                        // The carousel is updated only when there are entries; an empty or missing
                        // array leaves it as it was.
                        if(datas!=null &&!datas.isEmpty()){
                            imgInfos = JSON.parseArray(datas.toJSONString(),ImgInfo.class);
                            // The activity is passed as both the context and the click handler, so
                            // poster clicks reach onMyclick, which does nothing with them.
                            myPosterView.setData(imgInfos, this, true, 5, getWidth(),this);
                        }
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onMyclick(int position) {
    }
}
