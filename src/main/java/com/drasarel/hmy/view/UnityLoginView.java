/*
 * Runs one dialog that takes a user through a phone check, a password login, sign-up or a password
 * reset, and room binding, by switching which of four panels in one inflated layout is visible.
 * Builder holds all the state: it reads the stored user id and room count from the fxhmy
 * preferences, inflates the layout in findID, picks the first panel in goPage and routes every
 * button through onClick. Each step sends an asynchronous request through Constants.httpClient.
 * Its success callback updates shared fields such as mobileNo, userId, checkCode, statusId and
 * roomCount, then switches panels or dismisses the dialog. The community, building and room
 * spinners form a cascade: each selection sends the request that fills the next spinner.
 */
package com.drasarel.hmy.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.adapter.UserComunityAdapter;
import com.drasarel.hmy.adapter.UserComunityAdapter1;
import com.drasarel.hmy.adapter.UserRoomAdapter;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.enums.AuthType;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.info.UserCommunityInfo;
import com.drasarel.hmy.info.UserFloor1Info;
import com.drasarel.hmy.info.UserRoomInfo;
import com.drasarel.hmy.tool.Check;
import com.drasarel.hmy.tool.Tool;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一登陆框
 */
@SuppressLint("Instantiatable")
public class UnityLoginView extends Dialog implements DialogInterface.OnDismissListener {
	public UnityLoginView(Context context) {
		super(context);
	}
	/**
	 * theme is a style resource; Builder.findID passes R.style.Dialog here.
	 */
	public UnityLoginView(Context context, int theme) {
		super(context, theme);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
	/**
	 * Holds the state of one login flow and is the single click listener for every button; create
	 * builds the dialog and wires the listeners, and every later step reads fields that create and
	 * the responses fill.
	 */
	public static class Builder implements View.OnClickListener {
		private String title;
		TextView diaTitle;
		UnityLoginView dialog;
		View layout;
		Context context;
		TextView textWarn;
		/**
		 * 手机验证和登陆页的按钮
		 */
		private Button mobile_check_cancel,mobile_check_submit; 
		private Button register_check_back,register_check_submit;
		private EditText register_pwd1,register_pwd2;
		EditText register_verify_text;
		/**
		 * Set by onMobileCheckSubmit from the trimmed input, then sent by sendCheckCode, the login
		 * request and the register request.
		 */
		private String mobileNo;
		/**
		 * Starts as the stored user_id, or empty. It is replaced by the viewDetailByMobile, login
		 * and register responses, and modifyPassword and addRoom send it.
		 */
		String userId;
		
		private SharedPreferences preferences;
		SharedPreferences.Editor editor;
		
		/**
		 * Holds the code returned by user/getValidCode; the TextWatcher and checkPass compare the
		 * typed code with it. It stays null until that response arrives.
		 */
		String checkCode;
		/**
		 * Ids of the chosen community, building and room. The spinner listeners set them, and
		 * getBuilding or getRoom set them to an empty string when a list comes back empty, which
		 * checkPlace then rejects.
		 */
		public String CommunityID,FloornumberID,HomenumberID;
		/** 登录页面 */
		LinearLayout mobile_check,Pwd_check,register_check,register_floor;
		/** 登录页面集合 */
		private ArrayList<View> loginViews;
		/** 小区、楼号、房号的spinner */
		Spinner registerfloor_Community,registerfloor_Floornumber,registerfloor_Homenumber;
		/** 小区、楼号、房号的数据 */
		List<UserCommunityInfo> dataCommunity;
		UserComunityAdapter adapterCommunity;
		List<UserFloor1Info> dataFloornumber;
		UserComunityAdapter1 adapterFloornumber;
		List<UserRoomInfo> dataHomenumber;
		UserRoomAdapter adapterHomenumber;
		/**
		 * Starts from the stored hasRoom value and is replaced by the length of the user/myRooms
		 * result when that response arrives. A count above zero lets login or reset close the
		 * dialog instead of asking for a room.
		 */
		int roomCount=0;
		/**
		 * Set to true by onPwdForget, so the shared register_check panel submits a password change
		 * instead of a new registration.
		 */
		private boolean isModify=false;
		/**
		 * Counts failed logins for the life of this Builder and is never reset, so the third
		 * failure and every one after it starts a reset.
		 */
		int errorCount=0;
		/**
		 * Set only by the login and register responses; goPage compares it with "2" in the
		 * NO_AUTHED case.
		 */
		String statusId;
		/**
		 * The auth level the caller needs. It decides whether login and registration end by
		 * dismissing or by moving on to room binding, and whether getMyRooms sends a status
		 * filter.
		 */
		AuthType toAuth;
 		private AuthType curAuth;
		/**
		 * Sent only by getMyRooms; the spinners track their own community id in CommunityID.
		 */
		private String biotope_id;
		/**
		 * Reads the saved login state here so goPage can choose the first panel; nothing is
		 * inflated until create runs.
		 */
		public Builder(Context context,AuthType curAuth,AuthType toAuth,String biotope_id) {
			this.context=context;
			this.curAuth=curAuth;
			this.toAuth=toAuth;
			this.biotope_id=biotope_id;
			preferences = context.getSharedPreferences("fxhmy", Context.MODE_PRIVATE);
			editor =  preferences.edit(); //获取编辑器
			userId = preferences.getString("user_id", "");
			roomCount = preferences.getInt("hasRoom", 0);
			isModify=false;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		/**
		 * Inflates the layout into a fresh dialog and looks up the views that goPage and the
		 * handlers use. setTitle has to run before create, because title is copied into diaTitle
		 * here. The four panels go into loginViews so that setCurView can show exactly one of
		 * them.
		 */
		public void findID(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			dialog = new UnityLoginView(context, R.style.Dialog);
			layout = inflater.inflate(R.layout.view_unity_login, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textWarn = (TextView) layout.findViewById(R.id.warn);
			
			diaTitle = (TextView) layout.findViewById(R.id.title);
			diaTitle.setText(title);
			
			mobile_check = (LinearLayout) layout.findViewById(R.id.mobile_check);
			Pwd_check = (LinearLayout) layout.findViewById(R.id.Pwd_check);
			register_check = (LinearLayout) layout.findViewById(R.id.register_check);
			register_floor = (LinearLayout) layout.findViewById(R.id.register_floor);
			loginViews = new ArrayList<View>();
			loginViews.add(mobile_check);
			loginViews.add(Pwd_check);
			loginViews.add(register_check);
			loginViews.add(register_floor);
			
			mobile_check_cancel = (Button) layout
					.findViewById(R.id.mobile_check_cancel);
			mobile_check_submit = (Button) layout
					.findViewById(R.id.mobile_check_submit);
			
			
			register_pwd1=(EditText) layout.findViewById(R.id.register_pwd1);
			register_pwd2=(EditText) layout.findViewById(R.id.register_pwd2);
			register_verify_text = (EditText) layout
					.findViewById(R.id.register_verify_text);
			// The room panel buttons get their listener here, while the other buttons are wired in
			// create.
			Button register_floor_submit = (Button) layout
					.findViewById(R.id.register_floor_submit);
			register_floor_submit.setOnClickListener(this);
			Button register_floor_back = (Button) layout
					.findViewById(R.id.register_floor_back);
			register_floor_back.setOnClickListener(this);
		}
		/**
		 * Order matters here. findID fills the view fields that goPage and the listener wiring
		 * read, and getCommunity runs last so its response fills a spinner that already has its
		 * selection listener. Returns the built dialog without showing it, and the dialog cannot
		 * be closed by a touch outside it.
		 */
		public UnityLoginView create() {
			findID();
			System.out.println("curAuth = " + curAuth);
			goPage(dialog, curAuth);

			mobile_check_cancel.setOnClickListener(this);
			mobile_check_submit.setOnClickListener(this);
			
			TextView pwd_forget=(TextView) layout.findViewById(R.id.pwd_forget);
			pwd_forget.setOnClickListener(this);
			Button Pwd_check_submit = (Button) layout.findViewById(R.id.Pwd_check_submit);
			Pwd_check_submit.setOnClickListener(this);
			Button Pwd_check_back = (Button) layout.findViewById(R.id.Pwd_check_back);
			Pwd_check_back.setOnClickListener(this);
			// Checks the typed code on every change. A non-empty exact match with checkCode shows
			// and clears both password fields and enables submit; anything else hides them again.
			// For example, with checkCode "4821", typing "482" keeps submit disabled, and adding
			// "1" enables it.
			register_verify_text.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String curText = s.toString();
					boolean valid = !TextUtils.isEmpty(curText) && curText.equals(checkCode);
					toggleRegisterVerifyUi(valid);
				}
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				public void afterTextChanged(Editable s) {
				}
			});
			
			register_check_submit = (Button) layout
					.findViewById(R.id.register_check_submit);
			register_check_submit.setOnClickListener(this);
			register_check_back = (Button) layout.findViewById(R.id.register_check_back);
			register_check_back.setOnClickListener(this);
			
			
			registerfloor_Community = (Spinner) layout
					.findViewById(R.id.registerfloor_Community);
			registerfloor_Floornumber = (Spinner) layout.findViewById(R.id.registerfloor_Floornumber);
			registerfloor_Homenumber = (Spinner) layout
					.findViewById(R.id.registerfloor_Homenumber);
			// Choosing a community stores its biotope_id and loads its buildings. Setting the
			// building adapter in getBuilding then normally selects the first building, which
			// fires the next listener and loads rooms, so one selection refreshes the whole chain.
			registerfloor_Community
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							// pos indexes dataCommunity, which getCommunity replaces together with
							// the adapter, so the list and the spinner show the same items.
							CommunityID = dataCommunity.get(pos).biotope_id;
							getBuilding(CommunityID);
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			registerfloor_Floornumber
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							FloornumberID = dataFloornumber.get(pos).building_id;
							getRoom(FloornumberID);
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			registerfloor_Homenumber
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int pos, long id) {
							// Only records the room id; onRegisterFloorSubmit sends it later.
							HomenumberID = dataHomenumber.get(pos).room_id;
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			// Starts the cascade; the community spinner stays empty until this response arrives.
			getCommunity();
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
			
		}
	

		/**
		 * Chooses the panel for an auth state. TOURIST shows the phone check. For NO_AUTHED, when
		 * statusId is "2" the dialog is dismissed if roomCount is above zero and room binding is
		 * shown if it is zero; otherwise the phone check is shown. Other states change nothing.
		 * For example, after a login that stored statusId "2" with roomCount 0, this opens room
		 * binding.
		 */
		private void goPage(UnityLoginView dialog, AuthType curAuth) {
			switch (curAuth) {
			case TOURIST:
				setCurView(mobile_check);
				diaTitle.setText(title);
				break;
			case NO_AUTHED:
				if("2".equals(statusId)){
					if(roomCount>0){
						dialog.dismiss();
					}else{
						diaTitle.setText("房号认证");
						setCurView(register_floor);
					}
				}else{
					diaTitle.setText("手机验证");
					setCurView(mobile_check);	
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * Requests a code for mobileNo, so mobileNo must be set first. On success the result field
		 * is kept in checkCode for local comparison; on a failed response the server message is
		 * shown and checkCode keeps its old value.
		 */
		final void sendCheckCode(){
			System.out.println("send check code mobileNo = " + mobileNo);
			String[] key = new String[] { "mobile" };
			String[] value = new String[] { mobileNo };
			RequestParams params = HttpMain.MapValue(key, value);
			System.out.println(params.toString());
			Constants.httpClient.get(Constants.DATA_URL + "user/getValidCode", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast toast = Toast
									.makeText(context, "连接失败！" + content, Toast.LENGTH_LONG);
							toast.show();
						}
						public void onSuccess(String response) {
							super.onSuccess(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								Boolean success = json.getBoolean("success");
								if (success) {
									Toast toast = Toast.makeText(context,
											"验证码已发送，请注意查收", Toast.LENGTH_LONG);
									toast.show();
									try {
										JSONObject resultJson = new JSONObject(response);
										checkCode = resultJson.getString("result");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast toast = Toast.makeText(context,
											json.getString("message"),
											Toast.LENGTH_LONG);
									toast.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Checks in a fixed order and shows a toast only for the first problem: wrong code, empty
		 * password, empty confirmation, then passwords that differ. For example, a matching code
		 * with pwd1 "abc" and pwd2 "abd" passes the first three checks, fails the fourth and
		 * returns false.
		 */
		private boolean checkPass(String checkcode,String pwd1,String pwd2){
			boolean result = false;
			if(!checkCode.equals(checkcode)){
				Toast  toast = Toast.makeText(context, "手机验证码错误请检查~", Toast.LENGTH_LONG);
				toast.show();
			}else if("".equals(pwd1)){
				Toast  toast = Toast.makeText(context, "请输入密码~", Toast.LENGTH_LONG);
				toast.show();
			}else if("".equals(pwd2)){
				Toast  toast = Toast.makeText(context, "请输入确认密码~", Toast.LENGTH_LONG);
				toast.show();
			}else if(!pwd1.equals(pwd2)){
				Toast  toast = Toast.makeText(context, "两次的密码输入不一致", Toast.LENGTH_LONG);
				toast.show();
			}else{
				result = true;
			}
			return result;
		}
		
		/**
		 * Loads the community list and replaces the list and its adapter together. A failed
		 * response shows the server message, and malformed JSON is only logged.
		 */
		private void getCommunity() {
			String[] key = new String[] { "user_id" };
			String[] value = new String[] { "1" };
			RequestParams params = HttpMain.MapValue(key, value);
			Constants.httpClient.get(Constants.DATA_URL+ "biotope/listBiotope", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast toast = Toast
									.makeText(context, "连接失败" + content, Toast.LENGTH_LONG);
							toast.show();
						}
						public void onSuccess(String response) {
							super.onSuccess(response);
							System.out.println(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								// fastjson then parses the array text returned here into
								// UserCommunityInfo objects.
								String arrayString=Tool.getJsonDataArray(response);
								Boolean success = json.getBoolean("success");
								if(success) {
									dataCommunity = JSON.parseArray(
											arrayString,UserCommunityInfo.class);
									adapterCommunity = new UserComunityAdapter(context, dataCommunity);
									registerfloor_Community.setAdapter(adapterCommunity);
								} else {
									Toast toast = Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG);
									toast.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Loads the buildings of one community and replaces the building spinner's data and
		 * adapter together, so the building listener indexes the list it shows.
		 */
		final void getBuilding(String biotope_id) {
			String[] key = new String[] { "biotope_id" };
			String[] value = new String[] { biotope_id };
			RequestParams params = HttpMain.MapValue(key, value);
			Constants.httpClient.get(Constants.DATA_URL+ "biotope/listBuilding", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast toast = Toast.makeText(context, "连接失败" + content, Toast.LENGTH_LONG);
							toast.show();
						}

						public void onSuccess(String response) {
							super.onSuccess(response);
							System.out.println(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								String arrayString=Tool.getJsonDataArray(response);
								Boolean success = json.getBoolean("success");
								if(success) {
									dataFloornumber = JSON.parseArray(
											arrayString,UserFloor1Info.class);
									adapterFloornumber = new UserComunityAdapter1(context, dataFloornumber);
									registerfloor_Floornumber.setAdapter(adapterFloornumber);
									// An empty list leaves no building to choose. FloornumberID
									// becomes empty and any rooms from the previous community are
									// cleared, so checkPlace stops at the building check instead
									// of accepting a stale building.
									if(dataFloornumber.size() == 0){
										FloornumberID = "";
										if(dataHomenumber != null){
											dataHomenumber.clear();
											adapterHomenumber = new UserRoomAdapter(context, dataHomenumber);
											registerfloor_Homenumber.setAdapter(adapterHomenumber);
										}
									}
								} else {
									Toast toast = Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG);
									toast.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Loads the rooms of one building and replaces the room spinner's data. An empty list sets
		 * HomenumberID to an empty string so that checkPlace rejects the submit.
		 */
		final void getRoom(String building_id) {
			String[] key = new String[] { "building_id" };
			String[] value = new String[] { building_id };
			RequestParams params = HttpMain.MapValue(key, value);
			Constants.httpClient.get(Constants.DATA_URL + "biotope/listRoom", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast toast = Toast.makeText(context, "连接失败" + content, Toast.LENGTH_LONG);
							toast.show();
						}
						public void onSuccess(String response) {
							super.onSuccess(response);
							System.out.println(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								String arrayString=Tool.getJsonDataArray(response);
								Boolean success = json.getBoolean("success");
								if(success) {
									dataHomenumber = JSON.parseArray(
											arrayString,UserRoomInfo.class);
									adapterHomenumber = new UserRoomAdapter(context, dataHomenumber);
									registerfloor_Homenumber.setAdapter(adapterHomenumber);
									if(dataHomenumber.size()==0){
										HomenumberID="";
									}
								} else {
									Toast  toast = Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG);
									toast.show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Counts the user's rooms in biotope_id and stores the count in roomCount, which the login
		 * and reset handlers read later. status_id is given as "2" only when toAuth is AUTHED and
		 * as null otherwise. The answer arrives asynchronously, so a login answered first still
		 * sees the previous count.
		 */
		final void getMyRooms(String userId) {
			String statusValue = null;
			if(toAuth==AuthType.AUTHED){
				statusValue="2";
			}
			String[] key = new String[]{"user_id", "biotope_id", "status_id"};
			String[] value = new String[]{userId, biotope_id, statusValue};
			RequestParams params = HttpMain.MapValue(key, value);
			Constants.httpClient.get(Constants.DATA_URL + "user/myRooms", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast toast = Toast.makeText(context, "连接失败" + content, Toast.LENGTH_LONG);
							toast.show();
						}
						public void onSuccess(String response) {
							super.onSuccess(response);
							System.out.println(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								Boolean success = json.getBoolean("success");
								if (success) {
									// Only the array length is used; a failed response leaves
									// roomCount unchanged.
									JSONArray result = json.getJSONArray("result");
									roomCount = result.length();
									System.out.println("roomCount=" + roomCount);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Rejects an empty community, building or room id, in that order, and shows one toast for
		 * the first one found.
		 */
		private boolean checkPlace(){
			boolean result = false;
			if("".equals(CommunityID)){
				Toast  toast = Toast.makeText(context, "请选择所在小区",  Toast.LENGTH_LONG);
				toast.show();
			}else if("".equals(FloornumberID)){
				Toast  toast = Toast.makeText(context, "请选择所在楼号",  Toast.LENGTH_LONG);
				toast.show();
			}else if("".equals(HomenumberID)){
				Toast  toast = Toast.makeText(context, "请选择所在房号",  Toast.LENGTH_LONG);
				toast.show();
			}else{
				result = true;
			}
			return result;
		}
		
		/**
		 * Shows the given panel and hides the other three. It compares with equals against the
		 * four panels from findID, so a view that is not in loginViews hides all of them.
		 */
		private void setCurView(View curView) {
			for (View view : loginViews) {
				view.setVisibility(view.equals(curView) ? View.VISIBLE : View.GONE);
			}
		}
		
		/**
		 * Every button shares this Builder as its listener, so the view id picks the handler.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mobile_check_cancel:
				this.onMobileCheckCancel();
				break;
			case R.id.mobile_check_submit:
				this.onMobileCheckSubmit();
				break;
			case R.id.pwd_forget:
				this.onPwdForget();
				break;
			case R.id.Pwd_check_submit:
				this.onPwdCheckSubmit();
				break;
			case R.id.Pwd_check_back:
				this.onPwdCheckBack();
				break;
			case R.id.register_check_submit:
				this.onRegisterCheckSubmit();
				break;
			case R.id.register_check_back:
				this.onRegisterCheckBack();
				break;
			case R.id.register_floor_submit:
				this.onRegisterFloorSubmit();
				break;
			case R.id.register_floor_back:
				this.onRegisterFloorBack();
				break;
			default:
				break;
			}
		}
		
		private void onMobileCheckCancel() {
			dialog.dismiss();
		}
		
		/**
		 * Validates the number locally, then asks the server whether it belongs to a user. A known
		 * number stores the returned user_id, starts the room count request and shows the password
		 * panel. An unknown number requests a code and shows the registration panel with the code
		 * field cleared and the password fields hidden. Network failures go to the warn text
		 * instead of a toast.
		 */
		private void onMobileCheckSubmit() {
			EditText etTourMobile = (EditText) layout.findViewById(R.id.tourist_mobile);
			mobileNo = etTourMobile.getText().toString().trim();
			if (!Check.isMobileNO(mobileNo)) {
				Toast toast = Toast.makeText(context, "请输入一个正确的手机号", Toast.LENGTH_LONG);
				toast.show();
			} else {
				String[] key = new String[] { "mobile" };
				String[] value = new String[] { mobileNo };
				RequestParams params = HttpMain.MapValue(key, value);
				Constants.httpClient.get(Constants.DATA_URL + "user/viewDetailByMobile", params,
					new AsyncHttpResponseHandler() {
						public void onFailure(Throwable error,
								String content) {
							super.onFailure(error, content);
							textWarn.setText("连接失败！" + content);
						}
						public void onSuccess(String response) {
							super.onSuccess(response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								Boolean success = json.getBoolean("success");
								if (success) {
									JSONObject result = json.getJSONObject("result");
									getMyRooms(userId = result.getString("user_id"));
									mobile_check.setVisibility(View.GONE);
									Pwd_check.setVisibility(View.VISIBLE);
									diaTitle.setText("密码验证");
									dialog.setContentView(layout);
								} else {
									sendCheckCode();
									mobile_check.setVisibility(View.GONE);
									register_check.setVisibility(View.VISIBLE);
									// Clearing the field fires the TextWatcher with an empty
									// string; the explicit call after it keeps the password fields
									// hidden either way.
									register_verify_text.setText("");
									toggleRegisterVerifyUi(false);
									diaTitle.setText("注册");
									dialog.setContentView(layout);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}	
					});
			}
		}
		
		/**
		 * Shared by registration and reset. The valid branch also empties both password fields, so
		 * whenever the code matches again, any passwords typed before are discarded.
		 */
		final void toggleRegisterVerifyUi(boolean valid) {
			if (valid) {
				// already could change
				register_pwd1.setVisibility(View.VISIBLE);
				register_pwd1.setText("");
				register_pwd2.setVisibility(View.VISIBLE);
				register_pwd2.setText("");
				register_check_submit.setEnabled(true);
				register_check_submit.setBackgroundResource(R.drawable.shape_submit);
			} else {
				// can't change
				register_pwd1.setVisibility(View.INVISIBLE);
				register_pwd2.setVisibility(View.INVISIBLE);
				register_check_submit.setEnabled(false);
				register_check_submit.setBackgroundResource(R.drawable.shape_disable);
			}
		}

		private void onPwdCheckBack() {
			goPage(dialog, AuthType.TOURIST);
		}
		
		/**
		 * Puts the shared register_check panel into reset mode by setting isModify, sends a fresh
		 * code to mobileNo and hides the password fields until that code is typed. It is also
		 * reached automatically after the third failed login.
		 */
		final void onPwdForget() {
			isModify=true;
			sendCheckCode();
			Pwd_check.setVisibility(View.GONE);
			register_check.setVisibility(View.VISIBLE);
			toggleRegisterVerifyUi(false);
			diaTitle.setText("重置密码");
			dialog.setContentView(layout);
		}
		
		/**
		 * Posts mobileNo and the trimmed password. On success it saves user_id, user_name and
		 * status_id to preferences, then dismisses, or moves to room binding for NO_AUTHED with no
		 * rooms. On failure errorCount grows: attempts one and two clear the field and ask again,
		 * and the third switches to reset.
		 */
		private void onPwdCheckSubmit() {
			final EditText etLoginPwd = (EditText) layout.findViewById(R.id.login_pwd);
			String pwd = etLoginPwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast toast = Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG);
				toast.show();
			} else {
				String[] key = new String[] { "mobile", "password", "id_type" };
				String[] value = new String[] { mobileNo, pwd, "0" };
				RequestParams params = HttpMain.MapValue(key, value);
				Constants.httpClient.post(Constants.DATA_URL + "user/login", params,
						new AsyncHttpResponseHandler() {
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								textWarn.setText("连接失败！" + content);
							}
							public void onSuccess(String response) {
								super.onSuccess(response);
								JSONObject json;
								try {
									json = new JSONObject(response);
									Boolean success = json.getBoolean("success");
									if (success) {
										JSONObject result=json.getJSONObject("result");
										statusId=result.getString("status_id");
										userId=result.getString("user_id");
										
										editor.putString("user_id", userId);
										editor.putString("user_name",result.getString("user_name"));
										editor.putString("status_id",statusId);
										editor.commit();
										// Only NO_AUTHED requires a room here; any other target
										// state closes the dialog after login.
										if(toAuth==AuthType.NO_AUTHED){
											if(roomCount>0){
												dialog.dismiss();
											}else{
												Pwd_check.setVisibility(View.GONE);
												register_floor.setVisibility(View.VISIBLE);
												diaTitle.setText("房号认证");
											}
											dialog.setContentView(layout);
										}else{
											dialog.dismiss();
										}
									} else {
										errorCount=errorCount+1;
										if(errorCount<3){
											Toast toast = Toast.makeText(context, "您输入的密码不对，请重新输入", Toast.LENGTH_LONG);
											toast.show();
											etLoginPwd.setText("");
										}else{
											Toast toast = Toast.makeText(context, "您的密码已输入错误三次，系统将自动自动帮你重置密码，请根据提示重置密码", Toast.LENGTH_LONG);
											toast.show();
											onPwdForget();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}	
						});
			}
		}
		
		/**
		 * Once checkPass passes, either changes the password for userId in reset mode or registers
		 * mobileNo; both read register_pwd1 as the new password. A reset for NO_AUTHED, AUTH_WAIT
		 * or AUTHED ends in room binding only when roomCount is zero. A new registration for
		 * NO_AUTHED always goes to room binding without reading roomCount.
		 */
		private void onRegisterCheckSubmit(){
			if(checkPass(register_verify_text.getText().toString(), register_pwd1.getText().toString(), register_pwd2.getText().toString())){
				if(isModify){
					String[] key = new String[]{"user_id", "old_password","password"};
					String[] value = new String[] { userId, "",register_pwd1.getText().toString()};
					RequestParams params = HttpMain.MapValue(key, value);
					Constants.httpClient.post(Constants.DATA_URL + "user/modifyPassword", params,
							new AsyncHttpResponseHandler() {
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									textWarn.setText("连接失败！" + content);
								}
								public void onSuccess(String response) {
									super.onSuccess(response);
									JSONObject json;
									try {
										json = new JSONObject(response);
										Boolean success = json.getBoolean("success");
										if (success) {
											Toast toast = Toast.makeText(context, "修改成功",Toast.LENGTH_LONG);
											toast.show();
											if(toAuth==AuthType.NO_AUTHED||toAuth==AuthType.AUTH_WAIT||toAuth==AuthType.AUTHED){
												if(roomCount>0){
													dialog.dismiss();
												}else{
													register_check.setVisibility(View.GONE);
													register_floor.setVisibility(View.VISIBLE);
													diaTitle.setText("房号认证");
												}
												dialog.setContentView(layout);
											}
											else{
												dialog.dismiss();
											}
										} else {
											Toast toast = Toast.makeText(context, json.getString("message"),Toast.LENGTH_LONG);
											toast.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}	
							});
				}else{
					String[] key = new String[] { "mobile", "password", "room_id" };
					String[] value = new String[] { mobileNo, register_pwd1.getText().toString(), "Random" };
					RequestParams params = HttpMain.MapValue(key, value);
					Constants.httpClient.post(Constants.DATA_URL+ "user/register", params,
							new AsyncHttpResponseHandler() {
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									textWarn.setText("连接失败！" + content);
								}
								public void onSuccess(String response) {
									super.onSuccess(response);
									JSONObject json;
									try {
										json = new JSONObject(response);
										Boolean success = json.getBoolean("success");
										if (success) {
											try {
												JSONObject result = new JSONObject(response).getJSONObject("result");
												// The register response carries the id under userId,
												// while the login response uses user_id; the value
												// is stored under the user_id key in both cases.
												editor.putString("user_id", userId = result.getString("userId"));
												editor.putString("user_name",result.getString("user_name"));
												editor.putString("status_id",statusId = result.getString("status_id"));
												editor.commit();
												Toast toast = Toast.makeText(context, "注册成功", Toast.LENGTH_LONG);
												toast.show();
												if(toAuth==AuthType.NO_AUTHED){
													register_check.setVisibility(View.GONE);
													register_floor.setVisibility(View.VISIBLE);
													diaTitle.setText("房号认证");
													dialog.setContentView(layout);
												}else{
													dialog.dismiss();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else {
											Toast toast = Toast.makeText(context, json.getString("message"),
													Toast.LENGTH_LONG);
											toast.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}	
							});
				}
			}
		}
		
		/**
		 * Goes through goPage, so after an earlier success that set statusId to "2" it may open
		 * room binding or dismiss instead of returning to the phone check.
		 */
		private void onRegisterCheckBack() {
			goPage(dialog, AuthType.NO_AUTHED);
		}
		
		/**
		 * Binds the chosen room to userId once checkPlace passes. On success it closes the dialog;
		 * otherwise the panel stays open and shows the server message.
		 */
		private void onRegisterFloorSubmit() {
			if (checkPlace()) {
				String[] key = new String[] { "user_id", "room_id" };
				String[] value = new String[] { userId, HomenumberID };
				RequestParams params = HttpMain.MapValue(key, value);
				Constants.httpClient.get(Constants.DATA_URL + "user/addRoom", params,
						new AsyncHttpResponseHandler() {
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								Toast toast = Toast.makeText(context, "连接失败" + content, Toast.LENGTH_LONG);
								toast.show();
							}
							public void onSuccess(String response) {
								super.onSuccess(response);
								System.out.println(response);
								JSONObject json;
								try {
									json = new JSONObject(response);
									Boolean success = json.getBoolean("success");
									if (success) {
										Toast toast = Toast.makeText(context, "房号添加成功，等待验证",Toast.LENGTH_LONG);
										toast.show();
										dialog.dismiss();
									} else {
										Toast toast = Toast.makeText(context, json.getString("message"), Toast.LENGTH_LONG);
										toast.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}	
						});
			}
		}
		
		/**
		 * Returns to the phone check whatever the auth state is.
		 */
		private void onRegisterFloorBack() {
			goPage(dialog, AuthType.TOURIST);
		}
		
	}
}
