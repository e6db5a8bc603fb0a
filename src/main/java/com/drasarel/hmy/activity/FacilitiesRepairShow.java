/*
 * Shows the details of one repair request. The request id comes from the launching Intent.
 * getRepair sends it to repair/detail together with the user and community ids read from shared
 * values, and the asynchronous reply fills the text views and up to three images. onCreate must
 * run its steps in order: views are bound first, the click listener attached next, then the id is
 * read before InData uses it to start the request. The only click handled is the top-left button,
 * which closes the screen.
 */
package com.drasarel.hmy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修详情界面
 * 
 */
public class FacilitiesRepairShow extends BaseActivity {

	private Button top_left; // 标题栏左按钮
	private TextView top_title; // 标题栏文字

	private TextView facilites_person; // 报修人
	private TextView facilites_phone; // 联系方式
	private TextView facilites_content; // 问题
	private TextView facilites_title; // 状态
	private TextView facilites_time; // 时间
	private ImageView facilites_image, facilites_image1, facilites_image2; // 图片
	private TextView facilites_code; // 报修单号

	private TextView facilites_name;// 设施名称
	private TextView facilites_service_person; // 维修人
	private TextView facilites_details; // 维修详情

	/**
	 * Read from the "issue_id" extra; if the extra is missing this is null and is sent to the
	 * server as is.
	 */
	private String id;
	private String[] array;
	/**
	 * Filled in InData with the three image views in slot order 0, 1, 2, which is the same order
	 * the attachment loop uses.
	 */
	private List<ImageView> image_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facilities_repair_show);

		findID();
		Listener();
		// Must come before InData, because InData passes id to getRepair.
		initIntent();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);

		facilites_person = (TextView) findViewById(R.id.facilites_person);
		facilites_phone = (TextView) findViewById(R.id.facilites_phone);
		facilites_content = (TextView) findViewById(R.id.facilites_content);
		facilites_title = (TextView) findViewById(R.id.facilites_title);

		facilites_time = (TextView) findViewById(R.id.facilites_time);
		facilites_image = (ImageView) findViewById(R.id.facilites_image);
		facilites_image1 = (ImageView) findViewById(R.id.facilites_image1);
		facilites_image2 = (ImageView) findViewById(R.id.facilites_image2);
		facilites_code = (TextView) findViewById(R.id.facilites_code);

		facilites_name = (TextView) findViewById(R.id.facilites_name);
		facilites_service_person = (TextView) findViewById(R.id.facilites_service_person);
		facilites_details = (TextView) findViewById(R.id.facilites_details);
	}

	@Override
	protected void Listener() {
		top_left.setOnClickListener(this);
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		id = getIntent().getStringExtra("issue_id");
	}

	@Override
	public void InData() {
		top_title.setText("报修详情");
		image_list = new ArrayList<ImageView>();
		image_list.add(facilites_image);
		image_list.add(facilites_image1);
		image_list.add(facilites_image2);
		getRepair(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	/**
	 * 获取报修详情
	 */
	private void getRepair(String id) {
		// The key and value arrays are paired by index: user_id takes the shared "user_id",
		// issue_id takes id, and biotope_id takes the shared "community_id".
		String key[] = { "user_id", "issue_id", "biotope_id" };
		String value[] = { getShareValue("user_id"), id, getShareValue("community_id") };
		RequestParams params = HttpMain.MapValue(key, value);
		System.out.println("params-------" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL + "repair/detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				showToast("连接失败！" + arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					// getBoolean throws JSONException when "success" is absent or not a boolean;
					// the handler below only prints the trace, so the screen stays blank.
					boolean success = json.getBoolean("success");
					if (success) {
						// optJSONObject returns null when "result" is missing, and the next line
						// then throws a NullPointerException, which the final catch-all handler
						// absorbs.
						json = json.optJSONObject("result");
						JSONArray attachments = json.optJSONArray("attachments");
						JSONObject repair = json.optJSONObject("repair");
						if (repair != null) {

							facilites_person.setText(repair.getString("submit_user_name"));
							facilites_phone.setText(repair.getString("submit_user_tel"));
							System.out.println("create_time----" + repair.getLong("create_time"));
							// create_time is taken as milliseconds since the epoch and shown as
							// year-month-day in the device's default time zone.
							Date date = new Date(repair.getLong("create_time"));
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							facilites_time.setText(sdf.format(date));
							facilites_content.setText(repair.getString("subject"));
							
							// getString turns a JSON null into the text "null", so that text is
							// replaced with an empty string before display; the same applies to
							// maintain_remark.
							String maintain_user = repair.getString("maintain_user");
							if (maintain_user.equals("null")) {
								maintain_user = "";
							}
							facilites_service_person.setText(maintain_user);
							
							String maintain_remark = repair.getString("maintain_remark");
							if (maintain_remark.equals("null")) {
								maintain_remark = "";
							}
							facilites_details.setText(maintain_remark);
						}
						// Attachment index 0, 1 and 2 go to the three image views in turn. Any
						// further attachments are still parsed by getJSONObject but are not shown.
						if (attachments != null && attachments.length() > 0) {
							for (int i = 0; i < attachments.length(); i++) {
								JSONObject jo = attachments.getJSONObject(i);
								if (i == 0){
									// ImageLoader loads the URL asynchronously and sets the image
									// on the view when it arrives.
									ImageLoader.getInstance().displayImage(jo.getString("url"), facilites_image);
								}
								if (i == 1){
									ImageLoader.getInstance().displayImage(jo.getString("url"), facilites_image1);
								}
								if (i == 2){
									ImageLoader.getInstance().displayImage(jo.getString("url"), facilites_image2);
								}
							}
						}
					} else {
						// A reply with success false shows the server's message; if "message" is
						// missing, the exception is caught and nothing is shown.
						showToast(json.getString("message"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
