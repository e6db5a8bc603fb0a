/*
 * Shows one network vote fetched from the server and either lets the user cast it or, when the
 * vote_has extra is "1", shows the stored percentages and the user's earlier picks. onCreate reads
 * the extras, binds views and listeners, then requests the vote. The success callback fills the
 * header texts and builds radio buttons or check boxes, depending on the item's radio flag.
 * Selection listeners keep the shared result string up to date, and the submit click sends it
 * through submitVoting, which finishes with result code 1 when the server reports success.
 */
package com.drasarel.hmy.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.NetworkVotingIteminfo;
import com.drasarel.hmy.info.VotingSelecting;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NetworkVotingContent extends BaseActivity implements View.OnClickListener {

	private Button top_left, top_right, wltp_right;
	private TextView top_title, tv_title, tv_start_time, tv_content,
			tv_count;

	private ScrollView layout_main;
	private RadioButton button;
	private CheckBox box;
	private RadioGroup group;
	private View view;
	private LinearLayout layout, submin_main, result_main;
	private TextView wltp_upload;
	/**
	 * result is sent as select_id: one option id for a single-choice vote or comma-joined ids for
	 * a multiple-choice one. The empty string means nothing is picked, and onClick then refuses to
	 * submit.
	 */
	private String id, count, vote_has, result = "";
	private List<NetworkVotingIteminfo> data;
	/**
	 * select_id holds the names from the first record's my_select array; getVotingContent fills it
	 * and show_result reads it.
	 */
	private String[] item_array, select_id;
	private List<VotingSelecting> selectitem;
	private StringBuffer str;
	/**
	 * Row parameters for each result line added to result_main: full width, with the height
	 * wrapping the row.
	 */
	LinearLayout.LayoutParams hang2Style = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_voting_content);
		System.out.print("_________________________开始运行");
		// initIntent must run before InData, since InData reads vote_has and getVotingContent
		// sends id.
		initIntent();
		findID();
		Listener();
		InData();
	}

	protected void findID() {
		super.findID();
		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
		wltp_right = (Button) findViewById(R.id.wltp_right);
		wltp_upload = (TextView) findViewById(R.id.wltp_upload);
		layout = (LinearLayout) findViewById(R.id.wltp_choice);
		tv_title = (TextView) findViewById(R.id.title);
		tv_start_time = (TextView) findViewById(R.id.time);
		tv_content = (TextView) findViewById(R.id.content);
		submin_main = (LinearLayout) findViewById(R.id.submin_main);
		result_main = (LinearLayout) findViewById(R.id.result_main);
		layout_main = (ScrollView) findViewById(R.id.layout_main);
	}

	protected void Listener() {
		super.Listener();
		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		wltp_upload.setOnClickListener(this);
	}

	protected void initIntent() {
		super.initIntent();
		System.out.print("_________________________开始运行");
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		vote_has = bundle.getString("vote_has");
	}

	public void InData() {
		super.InData();
		selectitem = new ArrayList<VotingSelecting>();
		data = new ArrayList<NetworkVotingIteminfo>();
		top_title.setText("网络投票");
		top_right.setBackgroundResource(R.drawable.yzxssearch);
		// vote_has "1" marks a vote the user already cast: the choice area is hidden, the submit
		// text stops taking clicks and the result panel is shown.
		if (vote_has.equals("1")) {
			layout.setVisibility(View.GONE);
			wltp_upload.setClickable(false);
			result_main.setVisibility(View.VISIBLE);
		}
		getVotingContent();
	}

	/**
	 * 网络请求，获取网络投票内容——结果
	 */
	public void getVotingContent() {
		RequestParams params = new RequestParams();
		params.put("user_id", getShareValue("user_id"));
		params.put("id", id);
		// The reply arrives asynchronously, so the text views stay as laid out until onSuccess
		// fills them.
		Constants.httpClient.get(Constants.DATA_PORT + "/find_vote", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("连接失败");
					}

					@Override
					public void onSuccess(String content) {
						System.out.println(content);
						// fastjson maps the whole data array to item objects; the org.json pass
						// below reads only the my_select names of the first item.
						String jsonDataArray = Tool.getJsonDataArray(content);
						data = JSON.parseArray(jsonDataArray,
								NetworkVotingIteminfo.class);
						try {
							JSONObject json = new JSONObject(content);
							int maincount = json.getJSONArray("data")
									.getJSONObject(0).getJSONArray("my_select")
									.length();
							select_id = new String[maincount];
							for (int i = 0; i < maincount; i++) {
								select_id[i] = json.getJSONArray("data")
										.getJSONObject(0)
										.getJSONArray("my_select")
										.getJSONObject(i).getString("name");
							}
						} catch (Exception e) {
							// If my_select is missing or malformed, the error is only printed and
							// select_id keeps its previous value, which is null on first load.
							System.out.println(e.toString());
						}
						// Only the first record is used, so the data array must hold at least one
						// element.
						count = data.get(0).getCount();
						tv_title.setText(data.get(0).getTitle());
						tv_start_time.setText(data.get(0).getStart_time());
						tv_content.setText(data.get(0).getContent());
						selectitem = data.get(0).getSelect();
						// A radio value of "1" builds a single-choice group. Any other value, null
						// included, builds check boxes, and show_result is told 1 or 0 to match.
						if ("1".equals(data.get(0).getRadio())) {
							init(data.get(0).getSelect());
							if (vote_has.equals("1")) {
								show_result(selectitem, 1);
							}
						} else {
							initCheck(data.get(0).getSelect());
							if (vote_has.equals("1")) {
								show_result(selectitem, 0);
							}
						}
						// The scroll content is made visible only after the texts and options are
						// filled.
						layout_main.setVisibility(View.VISIBLE);
						Log.i("11__________", jsonDataArray + "");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.wltp_upload:
			// An empty result means no option has been picked yet, so no request is sent.
			if ("".equals(result)) {
				showToast("请选择至少一个选项");
			} else {
				showToast("您选择的选项是" + result);
				submitVoting();
			}
			break;
		default:
			break;
		}
	}

	// 初始化内容，单选
	private void init(final List<VotingSelecting> select) {
		group = new RadioGroup(NetworkVotingContent.this);
		LinearLayout.LayoutParams layout_style_3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layout_style_3.setMargins(0, (int) getResources().getDimension(
				R.dimen.select_height), 0, 0);
		LinearLayout.LayoutParams layout_style_4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1, 1.0f);
		layout_style_4.setMargins(0, (int) getResources().getDimension(
				R.dimen.select_height), 0, 0);
		// Each option adds a button followed by a one-pixel divider, both with the select_height
		// top margin.
		for (int i = 0; i < select.size(); i++) {
			button = new RadioButton(NetworkVotingContent.this);
			button.setText(select.get(i).getName());
			button.setTextColor(Color.parseColor("#000000"));
			// The view id is the list index, which the checked-change listener uses to look the
			// option up again; the dividers get no such id.
			button.setId(i);
			button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			button.setPadding(0, 0, 0, 0);
			Drawable drawable = getResources().getDrawable(
					R.drawable.radio_option);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			button.setCompoundDrawables(null, null, drawable, null);
			button.setHeight((int) getResources().getDimension(
					R.dimen.item_height));
			// For a vote already cast, each label also shows its percentage: name A with sum_count
			// 40 reads "A", a tab, then "40%".
			if (vote_has.equals("1")) {
				button.setText(select.get(i).getName() + "\t"
						+ select.get(i).getSum_count() + "%");
				wltp_upload.setText("已投票");
			}
			view = new View(NetworkVotingContent.this);
			view.setBackgroundColor(Color.parseColor("#E5E5E5"));
			group.addView(button, layout_style_3);
			group.addView(view, layout_style_4);
		}
		layout.addView(group);
		// RadioGroup keeps one button checked at a time, so result is simply replaced with the
		// newly checked option's id.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				result = select.get(checkedId).getId();
				System.out.print("您选择了" + result);
			}
		});
	}

	// 初始化内容，多选
	private void initCheck(final List<VotingSelecting> select) {
		LinearLayout.LayoutParams layout_style_2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layout_style_1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1, 1.0f);
		for (int i = 0; i < select.size(); i++) {
			box = new CheckBox(NetworkVotingContent.this);
			box.setText(select.get(i).getName());
			box.setTextColor(Color.parseColor("#000000"));
			box.setId(i);
			box.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			box.setPadding(0, 0, 0, 0);
			Drawable drawable = getResources().getDrawable(
					R.drawable.check_option);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			box.setCompoundDrawables(null, null, drawable, null);
			box.setHeight((int) getResources().getDimension(
					R.dimen.item_height));
			// A new buffer is made on every pass, but the listeners read the field when they fire.
			// All boxes therefore append to and remove from the buffer made in the last pass.
			str = new StringBuffer();
			if (vote_has.equals("1")) {
				box.setText(select.get(i).getName() + "\t"
						+ select.get(i).getSum_count() + "%");
				wltp_upload.setText("已投票");
			}
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton buttonView,
						boolean isChecked) {
					// Checking appends the option id, with a comma before it unless the buffer is
					// empty, so ticking ids 3 then 7 gives "3,7".
					if (buttonView.isChecked()) {
						if (str.length() == 0) {
							str.append(select.get(buttonView.getId()).getId());
						} else {
							str.append("," + select.get(buttonView.getId()).getId());
						}
					} else {
						// Unchecking wraps the buffer in commas and searches for ",id,". pos is
						// then the index, in the buffer, of the comma before the id, or 0 if the
						// id comes first. With "3,7" and 7 unchecked, ",3,7," gives pos 2, so
						// characters 1 to 3 (",7") are removed, leaving "3".
						int pos = ("," + str + ",").indexOf("," + select.get(buttonView.getId())
								.getId() + ",");
						if (pos != 0) {
							str.replace(pos - 1, pos
									+ select.get(buttonView.getId()).getId().length()
									, "");
						} else {
							// When the id is first, it and the comma after it are removed:
							// unchecking 3 in "3,7" drops "3," and leaves "7".
							str.replace(pos, pos
									+ select.get(buttonView.getId()).getId().length()
											+ 1, "");
						}
					}
					// result mirrors the buffer after every change, so clearing every box makes it
					// empty again and blocks submission.
					result = str.toString();
					System.out.println(str.toString() + "............");
				}
			});

			view = new View(NetworkVotingContent.this);
			view.setBackgroundColor(Color.parseColor("#E5E5E5"));
			layout.addView(box, layout_style_2);
			layout.addView(view, layout_style_1);
		}
	}

	/**
	 * 提交投票信息
	 */
	public void submitVoting() {
		RequestParams params = new RequestParams();
		params.put("user_id", getShareValue("user_id"));
		params.put("vote_id", id);
		// For multiple choice this is the comma-joined id list built by the check box listeners.
		params.put("select_id", result); // 此处为多选数据
		Constants.httpClient.get(Constants.DATA_PORT + "/vote/add", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showToast("连接失败");
					}

					@Override
					public void onSuccess(String content) {
						System.out.print(content + "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						try {
							JSONObject json = new JSONObject(content);
							// Success needs both msg "ok" and error "0"; anything else shows the
							// failure toast, and a parse error is only printed.
							if (json.getString("msg").equals("ok")) {
								if (json.getString("error").equals("0")) {
									showToast("投票信息成功");
									// Result code 1 is handed back to the starting activity before
									// this one closes.
									setResult(1);
									finish();
								} else {
									showToast("投票失败。。。请稍后再试");
								}
							} else {
								showToast("投票失败。。。请稍后再试");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 显示选择结果
	public void show_result(List<VotingSelecting> select_item, int select) {
		// One row per option: the name on the left takes 0.7 of the width and the percentage on
		// the right takes 0.3, with 20 pixels of padding below each row.
		for (int i = 0; i < selectitem.size(); i++) {
			LinearLayout hang1 = new LinearLayout(NetworkVotingContent.this);
			hang1.setOrientation(LinearLayout.HORIZONTAL);
			tv_content = new TextView(this);
			tv_count = new TextView(this);
			tv_content.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
			tv_count.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
			tv_content.setText(selectitem.get(i).getName().trim());
			tv_count.setText(selectitem.get(i).getSum_count() + "%");
			tv_content.setTextColor(Color.BLACK);
			tv_count.setTextColor(Color.BLACK);
			tv_count.setGravity(Gravity.RIGHT);
			hang1.addView(tv_content);
			hang1.addView(tv_count);
			hang1.setPadding(0, 0, 0, 20);
			result_main.addView(hang1, hang2Style);
		}
		TextView tv_buttom;
		// For multiple choice the picked names are joined with commas, so {"A","B"} gives "A,B";
		// for single choice only the first name is shown.
		if (select != 1) {
			tv_buttom = new TextView(NetworkVotingContent.this);
			String jieguo = "";
			for (int i = 0; i < select_id.length; i++) {
				if (i == select_id.length - 1) {//如果是最后一个时,不添加逗号,
					jieguo = jieguo + select_id[i];
				} else {
					jieguo = jieguo + select_id[i] + ",";
				}
			}
			tv_buttom.setText("您选择的是" + jieguo);
		} else {
			tv_buttom = new TextView(this);
			// This reads select_id[0], so it relies on my_select having been parsed with at least
			// one entry.
			tv_buttom.setText("您选择的是" + select_id[0]);
		}
		tv_buttom.setTextColor(Color.parseColor("#22A30F"));
		result_main.addView(tv_buttom);
		// The submit area is shown with a grey background once results are listed.
		submin_main.setVisibility(View.VISIBLE);
		submin_main.setBackgroundColor(Color.parseColor("#B6B6B6"));
	}
}
