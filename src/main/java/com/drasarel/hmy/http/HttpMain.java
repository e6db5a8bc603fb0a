/*
 * Wraps the server calls that the app's screens make. Each public method packs its arguments into
 * parallel key and value arrays. MapValue then adds the shared identity fields and a
 * remote_verify_code from Constants.httpEncryption.md5, and the request goes out through
 * Constants.httpClient. Read-style calls go through fetchData: it first hands any cached reply to
 * the screen's RETURN_Data with the cached flag true, then sends the request with a
 * BaseHttpResponseHandler that receives the getCacheKey key. Write-style calls parse the JSON
 * reply inline, check its success flag and either call back into the screen or show the server's
 * message. Constants.user_id is shared state: MapValue signs with it, and login and registration
 * overwrite it before their follow-up requests.
 */
package com.drasarel.hmy.http;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.activity.CommunityChoiceActivity;
import com.drasarel.hmy.activity.FacilitiesRepairAdd;
import com.drasarel.hmy.activity.Login;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.OwnerNewAspirations;
import com.drasarel.hmy.activity.PropertyAfficheMain;
import com.drasarel.hmy.activity.PropertyPayDeal;
import com.drasarel.hmy.activity.Register;
import com.drasarel.hmy.activity.RegisterFloor;
import com.drasarel.hmy.activity.SchoolDetail;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.SendReceiveAccredit;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.User;
import com.drasarel.hmy.activity.UserFloorManage;
import com.drasarel.hmy.activity.UserPassword;
import com.drasarel.hmy.activity.ZhaogongDetailActivity;
import com.drasarel.hmy.adapter.SendReceriveAdapter;
import com.drasarel.hmy.application.MyApplication;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.Buygoodsview;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.educationalvideo.EducationalVideo;
import com.drasarel.hmy.familydoctor.FamilydoctorBZEdit;
import com.drasarel.hmy.familydoctor.Familydoctorlist;
import com.drasarel.hmy.familydoctor.FamilydoctorlistDetailView;
import com.drasarel.hmy.housesinformation.HousesinformationDetail;
import com.drasarel.hmy.housesinformation.HousesinformationList;
import com.drasarel.hmy.info.NewestVersion_Info;
import com.drasarel.hmy.info.RecruitResume;
import com.drasarel.hmy.info.SendReceiveInfo;
import com.drasarel.hmy.info.TdsInfo;
import com.drasarel.hmy.info.UserInfo;
import com.drasarel.hmy.orders.Diningway;
import com.drasarel.hmy.orders.OnlineOrders;
import com.drasarel.hmy.orders.OnlineOrdersDetail;
import com.drasarel.hmy.orders.OnlineOrdersGoods;
import com.drasarel.hmy.orders.OnlineOrdersGoodsDetail;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.survey.QuestionnaireResults;
import com.drasarel.hmy.survey.SurveyDetails;
import com.drasarel.hmy.survey.SurveyQuestionnaireView;
import com.drasarel.hmy.tool.DownloadService;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.trp.LandlordAdd;
import com.drasarel.hmy.trp.TemporaryresidencepermitAdd;
import com.drasarel.hmy.trp.TemporaryresidencepermitDetails;
import com.drasarel.hmy.universal.Detailspagelayout;
import com.drasarel.hmy.universal.DetailspagelayoutSecondly;
import com.drasarel.hmy.universal.Sendcomment;
import com.drasarel.hmy.universal.UniversalListActivity;
import com.drasarel.hmy.view.BaseMain;
import com.drasarel.hmy.view.EventView;
import com.drasarel.hmy.view.HomePageView;
import com.drasarel.hmy.view.HomePageXwView;
import com.drasarel.hmy.view.NavigationBaozhanfangView;
import com.drasarel.hmy.view.NavigationXingwangView;
import com.drasarel.hmy.view.UserPageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Has no instance state of its own. Screens create instances only to call the request methods,
 * while the signing helpers and the debug switches are static, so one change to them affects every
 * screen.
 */
public class HttpMain {

	/**
	 * Log tag used when checkUpdateVersion logs the version payload.
	 */
	private static String tag = "HttpMain";
	/**
	 * Charset name handed to the MD5 signer. If the signer rejects it, the
	 * UnsupportedEncodingException is caught in MapValue, the signature stays null and the request
	 * is still built and sent.
	 */
	private static String encode = "utf-8";
	/**
	 * Sent as remote_user_id on every request built by MapValue, and also placed in the map that
	 * is signed.
	 */
	private static String remote_user_id = "app.mobile";
	/**
	 * Goes only into the signed map; MapValue never copies it into the outgoing parameters, so it
	 * never travels with the request itself.
	 */
	private static String salt = "YOUR_API_SALT";
	
    /**
     * While true, MapValue adds debug_mode and debug_emails to the map it signs; the value shown
     * is the start-up default.
     */
    private static boolean debugMode = true;
    /**
     * Comma-separated list that enters the signed map as debug_emails whenever debugMode is on.
     */
    private static String debugEmails = "dev1@mail.example,dev2@mail.example";

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * MapValue reads the flag each time it builds parameters, so a change affects only requests
	 * built after this call.
	 */
	public static void setDebugMode(boolean debugMode) {
		HttpMain.debugMode = debugMode;
	}

	public static String getDebugEmails() {
		return debugEmails;
	}

	/**
	 * Like the flag, the new list is used by every later MapValue call from any screen.
	 */
	public static void setDebugEmails(String debugEmails) {
		HttpMain.debugEmails = debugEmails;
	}

	/**
	 * 带签名的参数
	 */
    
    public static RequestParams MapValue(String [] key,String [] value) {
    	// One timestamp string serves both the signed map and the sent parameters, so the
    	// timestamp sent is exactly the one that was signed. Reading the clock twice could give
    	// two different milliseconds.
    	String timestring = String.valueOf(System.currentTimeMillis());
    	// Signature input: the fixed identity fields, the app metadata from Constants and the
    	// caller's pairs, hashed together by Constants.httpEncryption.md5.
    	Map<String,String> Mapparams = new HashMap<String,String>();
    	Mapparams.put("remote_user_id", remote_user_id);
    	Mapparams.put("timestamp", timestring);
    	Mapparams.put("salt", salt);
    	// Default user_id for signing. A caller that passes its own user_id key overwrites this
    	// entry in the loop below, because HashMap.put replaces an existing key.
    	Mapparams.put("user_id", Constants.user_id);
        // Version and flag fields are signed but never copied into the sent parameters further
        // down.
        Mapparams.put("version_flag", Constants.version_flag);
        Mapparams.put("app_flag", Constants.flag);
        Mapparams.put("app_version", Constants.app_version);
        Mapparams.put("app_version_no", String.valueOf(Constants.app_version_no));

        // The debug fields also go into the signature input only; the parameter list built below
        // never contains them.
        if (isDebugMode()) {
            Mapparams.put("debug_mode", "md5");
            Mapparams.put("debug_emails", debugEmails);
        }

    	// key and value are parallel arrays: value[i] belongs to key[i], and a value array shorter
    	// than key throws ArrayIndexOutOfBoundsException here. A later duplicate key replaces an
    	// earlier one. Any key also replaces the default of the same name set above.
    	if (key != null) {
    		for (int i = 0; i < key.length; i++) {
    			Mapparams.put(key[i], value[i]);
    		}
    	}
    	// Stays null when the charset is rejected, and that null is still put as
    	// remote_verify_code at the end.
    	String verifyCode = null;
		try {
			verifyCode = Constants.httpEncryption.md5(Mapparams, encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();

        // Records whether the caller supplied user_id, so the fallback below does not replace it.
        // For example, AddApplyStopover passes the stored user_id and that value is sent, while
        // getDiningShopDetail passes none and Constants.user_id is sent.
        boolean hasUserId = false;
		// This loop walks value but indexes key, so key must be non-null whenever value is. When
		// both are null, only user_id and the three fixed fields are sent.
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
                if ("user_id".equals(key[i])) {
                    hasUserId = true;
                }
				params.put(key[i], value[i]);
			}
		}
        // The fallback reads the same Constants.user_id the signed map used by default, so the
        // signed and sent user_id agree when the caller gives none.
        if (!hasUserId) {
		    params.put("user_id", Constants.user_id);
        }

		// These fixed fields are put after the caller's pairs. The request therefore carries the
		// caller's pairs, user_id, remote_user_id, timestamp and the signature. Salt, version
		// fields, app flags and debug fields shaped the signature only.
		params.put("remote_user_id", remote_user_id);
		params.put("timestamp", timestring);
		params.put("remote_verify_code", verifyCode);
		return params;
    }

    /**
     * 构造和分析一致的缓存 url
     */
    public static String getCacheKey(String url, String [] key,String [] value) {
        // Only user_id and the caller's pairs form the key. Timestamp and signature are left out,
        // so repeating the same logical request yields the same key even though each signed
        // request differs.
        Map<String,String> Mapparams = new HashMap<String,String>();
        // Same override rule as in MapValue: a caller-supplied user_id replaces the global one, so
        // two accounts never share an entry.
        Mapparams.put("user_id", Constants.user_id);
        if (key != null) {
            for (int i = 0; i < key.length; i++) {
                Mapparams.put(key[i], value[i]);
            }
        }
        // getUrlWithQueryString appends the pairs to url as a query string. The base URL is part
        // of the key, so a bulletin fetched from DATA_URL and the same bulletin fetched from
        // Test_URL are stored under different keys.
        RequestParams params = new RequestParams(Mapparams);
        return AsyncHttpClient.getUrlWithQueryString(url, params);
    }

    /**
     * 取缓存和数据
     */
    public void fetchData(final DataProcessor main, final String url, final int apiType, String [] key, String [] value) {

        // Signing comes first, so every call gets a fresh timestamp even when a cached reply will
        // be shown before the network answers.
        RequestParams params = MapValue(key, value);
        System.out.println("params-" + params.toString());

        // Built from the unsigned arguments, so it stays stable from call to call; see
        // getCacheKey.
        String cacheKey = getCacheKey(url, key, value);

        // A hit is delivered at once, before the network call starts, with the third argument true
        // to mark it as cached. A screen can therefore receive the same apiType twice: first from
        // the cache, then from the server.
        String cacheData = MyApplication.getCacheAsString(cacheKey);
        if (cacheData != null) {
            // An exception thrown while the screen handles the cached data is only printed, so a
            // bad cache entry cannot stop the fresh request below.
            try {
                main.RETURN_Data(cacheData, apiType, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The network request is sent on a hit and on a miss alike. The handler gets the screen,
        // the apiType to pass back and the cache key.
        Constants.httpClient.get(url, params, new BaseHttpResponseHandler(main, apiType, cacheKey));
    }

	/**
	 * Logs in with mobile and password; id_type is always 0 here. On success it stores the
	 * profile, switches Constants.user_id to the new account and then starts the community lookup
	 * and the room count, which run in parallel.
	 */
	public void GiLogin(String nameString, String pwdString,final Login activity) {
		String [] key = {"mobile","password","id_type"};
    	String [] value = {nameString,pwdString,"0"};
    	RequestParams params = MapValue(key,value);
    	System.out.println("Constants.DATA_URL:"+Constants.DATA_URL);
		// Sent as POST, so the password travels in the request body rather than in the URL query
		// string.
		Constants.httpClient.post(Constants.DATA_URL + "user/login", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println("登录- "+arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					// success false means the server refused the login; its message is shown and
					// none of the stored values change.
					if (success==true) {
						activity.showToast("登录成功");
						json = json.getJSONObject("result");
						System.out.println(json.getString("user_id"));
						// user_name, user_id, status_id and mobile are copied from result; a
						// missing field throws JSONException, which is only printed, and any
						// values written before it stay in place.
						activity.setShareValue("user_name", json.getString("user_name"));
						activity.setShareValue("user_id", json.getString("user_id"));
                        activity.setShareValue("status_id", json.getString("status_id"));
						// Constants.user_id must change before the two follow-up calls, because
						// MapValue falls back to it and signs with it.
						Constants.user_id = json.getString("user_id");
						System.out.println("=============GiLogin=============user_id="+json.getString("user_id"));
						activity.setShareValue("mobile", json.getString("mobile"));
                        // testing is a field of the Login screen and is stored in its string form.
                        activity.setShareValue("testing", activity.testing.toString());
                        // setCommit is called before the follow-up requests start, so the values
                        // above are committed before Getlastvisitcommunity opens MainActivity.
                        activity.setCommit();
                		// These two requests race each other. Getlastvisitcommunity finishes the
                		// Login screen on success, and getMyRooms may write hasRoom through that
                		// finished activity afterwards.
                		Getlastvisitcommunity(json.getString("user_id"), activity);
                 	getMyRooms(activity, json.getString("user_id"));
					}else{
						activity.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

    /**
     * 体验
     */
    public void loginDemo(String deviceId, final Login activity) {
        // Starts a trial session keyed by the device id. The reply's result carries userId in
        // camel case, unlike login's user_id.
        String [] key = {"user_uid"};
        String [] value = {deviceId};
        RequestParams params = MapValue(key,value);
        System.out.println(params.toString());
        Constants.httpClient.get(Constants.DATA_URL + "user/tryIt", params, new AsyncHttpResponseHandler(){
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                activity.showToast("连接失败！"+arg1);
            }
            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                System.out.println(arg0);
                try {
                    Boolean success = new JSONObject(arg0).getBoolean("success");
                    // When success is false nothing is shown, unlike the password login, which
                    // shows the server message.
                    if (success==true) {
                        activity.showToast("开始试用");
                        JSONObject result = new JSONObject(arg0).getJSONObject("result");
                        activity.setShareValue("user_id", result.getString("userId"));
                        // A trial account is stored with status_id 1 and hasRoom 0; the server is
                        // never asked about rooms on this path.
                        activity.setShareValue("status_id", "1");
                        activity.SetShareValueInt("hasRoom", 0);
                        Constants.user_id = result.getString("userId");
                        System.out.println("===============loginDemo===========user_id="+result.getString("userId"));
                        activity.setCommit();
                        // Only the community lookup follows, and it is what opens MainActivity for
                        // the trial user.
                        Getlastvisitcommunity(result.getString("userId"), activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores how many rooms the account owns as hasRoom: a result array of two rooms stores 2, an
     * empty array stores 0. Network failures and success false leave the earlier value untouched.
     */
    private void getMyRooms(final Login activity, String user_id) {
    	String [] key= {"user_id"};
    	String [] value= {user_id};
    	RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"user/myRooms", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						JSONArray array = json.getJSONArray("result");
                        activity.SetShareValueInt("hasRoom", array.length());
                        activity.setCommit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reports the position and help address kept in Constants; jingdu and weidu become strings by
	 * concatenation with an empty string. It uses Constants.getHttpClient() instead of the
	 * httpClient field and reports only to the log, never to a screen.
	 */
	public void sendSos() {
		String [] key = {"longitude","latitude","address"};
		String [] value = {Constants.jingdu+"",Constants.weidu+"",Constants.help_address};
    	RequestParams params = MapValue(key,value);
    	System.out.println("---------------%%%%%%%%%----------params="+params.toString());
		Constants.getHttpClient().get(Constants.DATA_URL + "user/sos", params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// Failures go to the log under the tag now; the user sees no toast.
				Log.i("now", "连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean suc = json.getBoolean("success");
					if (suc==true) {
						Log.i("now", "上传成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * Picks the favourite community with the latest last_visit_time, stores it as the current
	 * community and opens MainActivity, finishing the Login screen.
	 */
	public void Getlastvisitcommunity(String userId,final  Login activity) {
    	String [] key= {"user_id"};
    	String [] value = {userId};
    	RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"user/loadFavBiotopes", params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					// Fallbacks for a user with no favourite that has a positive time:
					// community_id 3 and empty name, version flag and political name.
					String community_id="3";
					String biotope_name = "";
					String version_flag = "";
					String political_name = "";
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						// optJSONArray returns null instead of throwing when result is missing or
						// is not an array; the check below treats that like an empty list.
						JSONArray array = json.optJSONArray("result");
						if (array != null && array.length() > 0) {
							// Starting at 0 with a strict greater-than means ties keep the first
							// entry, and entries with a time of 0 or less are never chosen. For
							// example, times 100, 250 and 250 select the second entry.
							long last_visit_time = 0;
							for (int i = 0; i < array.length(); i++) {
								long temp = array.getJSONObject(i).getLong("last_visit_time");
								if (temp > last_visit_time) {
									last_visit_time = temp;
									community_id = array.getJSONObject(i).getString("biotope_id");
									biotope_name = array.getJSONObject(i).getString("biotope_name");
									// optString gives an empty string for a missing field, while
									// biotope_id and biotope_name are required and throw if
									// absent.
									version_flag = array.getJSONObject(i).optString("version_flag");
									political_name = array.getJSONObject(i).optString("political_name");
								}
							}
						}

						// The fallback values are stored too, so an account without favourites
						// still leaves with community 3 as the current community.
						activity.setShareValue("community_id", community_id);
						activity.setShareValue("community_name", biotope_name);
						activity.setShareValue("version_flag", version_flag);
						activity.setShareValue("political_name", political_name);
						activity.setCommit();

						System.out.println("Logincommunity_id="+community_id);
						System.out.println("Logincommunity_id1="+activity.getShareValue("community_id"));
						// Navigation happens only on success. The Login screen is finished, so
						// pressing back from MainActivity does not return to it.
						Intent intent= new Intent(activity,MainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}else {
						activity.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Asks the server to send a verification code to mobile. The reply's result is kept in
	 * activity.receiveString for the Register screen to use.
	 */
	public void checkPhone(String mobile,final Register activity) {
    	String [] key= {"mobile"};
    	String [] value = {mobile};
    	RequestParams params = MapValue(key,value);
    	System.out.println(params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"user/getValidCode", params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						activity.showToast("验证码已发送，请注意查收");
						try {
							JSONObject json1 = new JSONObject(arg0);
							// The reply is parsed a second time here; a failure in this inner
							// parse is printed and receiveString keeps its old value.
							activity.receiveString = json1.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						activity.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Registers over POST with the chosen room, then adds the chosen community as a favourite.
	 * MainActivity opens, and the screen finishes with result code 2, only when the second call
	 * also succeeds.
	 */
	public void Go_Register(String phoneString, String pwd1String,
			final RegisterFloor activity,final String room_id) {

		String[] key = {"mobile","password","room_id"};
		String[] value = {phoneString,pwd1String,room_id};
    	RequestParams params = MapValue(key,value);
		Constants.httpClient.post(Constants.DATA_URL+"user/register", params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						try {
							JSONObject result = new JSONObject(arg0).getJSONObject("result");
							// The community fields come from the RegisterFloor screen's own
							// selection, not from the reply; only user_id and status_id are taken
							// from result.
							activity.setShareValue("community_id", activity.CommunityID);
							activity.setShareValue("community_name", activity.CommunityString);
							activity.setShareValue("version_flag", activity.Community.version_flag);
							activity.setShareValue("political_name", activity.Community.political_name);
							activity.setShareValue("mobile", activity.mobile);
							activity.setShareValue("user_id", result.getString("user_id"));
							// Set before addFavBiotope is signed, so that request signs with the
							// newly registered account.
							Constants.user_id = result.getString("user_id");
							activity.setShareValue("status_id", result.getString("status_id"));
							activity.setCommit();
							activity.showToast("注册成功");
							// These locals shadow the outer key, value and params. The favourite
							// request sends the user_id just stored and the screen's CommunityID.
							String [] key = {"user_id","biotope_id"};
							String [] value = {activity.getShareValue("user_id"),activity.CommunityID};
							RequestParams params = MapValue(key, value);
							System.out.println("params-房子-"+params.toString());
							Constants.httpClient.get(Constants.DATA_URL+"user/addFavBiotope", params,  new AsyncHttpResponseHandler(){
								@Override
								public void onFailure(Throwable arg0, String arg1) {
									super.onFailure(arg0, arg1);
									activity.showToast("连接失败！"+arg1);
								}
								@Override
								public void onSuccess(String arg0) {
									super.onSuccess(arg0);
									System.out.println(arg0);
									JSONObject json;
									try {
										json = new JSONObject(arg0);
										Boolean success = json.getBoolean("success");
										if (success==true) {
											Intent intent = new Intent(activity, MainActivity.class);
											activity.startActivity(intent);
											// Result code 2 reaches the screen that started
											// RegisterFloor for a result, after MainActivity has
											// been started.
											activity.setResult(2);
											activity.finish();
										}else {
											activity.showToast(json.getString("message"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						activity.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Fetches the newest version record for the app id app.mobile.android and this build's flag,
	 * and passes the raw reply to MainActivity.RETURN_Data with apiType 0 and the cached flag
	 * false.
	 */
	public void getNewestVersion(final MainActivity activity) {
		String [] key = {"app_id","flag"};
		String [] value = {"app.mobile.android",""};
        // value[1] is filled with Constants.flag before signing, so the flag is both a sent
        // parameter and part of the signed map.
        value[1] = Constants.flag;
		RequestParams params = MapValue(key,value);
		System.out.println("-----#####################params="+params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"app/getNewestVersion", params, new AsyncHttpResponseHandler(){
			// This onFailure overload has an empty body, so a failed check ends silently with no
			// toast.
			@Override
			public void onFailure(Throwable arg0) {
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						activity.RETURN_Data(arg0,0,false);
					} else {
						activity.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the same request as getNewestVersion but decides locally: it parses the payload into
	 * NewestVersion_Info and offers an update only when the server's version_number is greater
	 * than versionCode.
	 */
	public void checkUpdateVersion(final MainActivity activity, final int versionCode) {
		String[] key = { "app_id", "flag" };
		String[] value = { "app.mobile.android", "" };
        value[1] = Constants.flag;
		RequestParams params = MapValue(key, value);
		Constants.httpClient.get(Constants.DATA_URL + "app/getNewestVersion",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable arg0) {
					}

					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							Boolean success = json.getBoolean("success");
							if (success == true) {
								// Tool.getJsonDataObject picks the payload out of the reply before
								// fastjson maps it onto NewestVersion_Info; the raw text is logged
								// under tag.
								String arrayString = Tool.getJsonDataObject(arg0);
								Log.d(tag,arrayString);
                                final NewestVersion_Info info = JSON.parseObject(arrayString, NewestVersion_Info.class);
								// Strictly less: installed 12 against server 13 shows the dialog,
								// while 13 against 13 or 14 against 13 shows nothing.
								if (versionCode < info.version_number) {
									AlertDialog.Builder builder = new AlertDialog.Builder(activity);
									builder.setMessage(String.format("有最新%s版，是否更新?\n%s",
											info.app_version,info.update_items));
									builder.setTitle("更新提示");
									builder.setPositiveButton("更新", 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The download starts only when the user taps
													// update, using download_url from the reply and the
													// fixed name and file name given here.
													DownloadService.downNewFile(info.download_url, 355,"社区云安装包", "community.apk");
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Cancelling stores cancelUpdateVersion as true and
													// commits it; this method only writes that value and
													// never reads it.
													activity.setShareValue("cancelUpdateVersion", "true");
													activity.setCommit();
													dialog.dismiss();
												}
											});
									builder.create().show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the community list for the choice screen through fetchData, so a cached list appears
	 * first. app_flag is also sent as a real parameter here, with the same Constants.flag value
	 * that MapValue signs.
	 */
	public void getCustomerCommunity(final CommunityChoiceActivity main) {
		String[] key = { "user_id", "app_flag" };
		String[] value = { main.getShareValue("user_id"), Constants.flag };
		String method = "biotope/listBiotope";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * Same method name, chosen by the UserFloorManage argument type, but this overload loads
	 * user/myRooms rather than the community list; it is also cached, with apiType 0.
	 */
	public void getCustomerCommunity(final UserFloorManage main) {
		String[] key = { "user_id" };
		String[] value = { main.getShareValue("user_id") };
		RequestParams params = MapValue(key, value);
		System.out.println(main.getShareValue("user_id") + "-" + params.toString());
		String method = "user/myRooms";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * 公告栏列表
	 */
	public void getAnnouncementList(final UniversalListActivity main,
			String id_type, String type_id) {

		// biotope_id is the stored current community, set at login, registration or by the choice
		// screen.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"biotope_id","id_type","user_id","type_id"};
		String [] value = {biotope_id,id_type,main.getShareValue("user_id"),type_id};
        String url = Constants.DATA_URL + "bulletin/list";
        int apiType = 0;
        // id_type and type_id narrow the bulletin list, and each combination gets its own cache
        // entry because both are part of the key.
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Despite the shared name, this overload takes an EventView and requests user/listEvent for
	 * the stored community.
	 */
	public void getAnnouncementList(final EventView main) {

		String biotope_id = main.getShareValue("community_id");
		String[] key = {"biotope_id","user_id"};
		String[] value = {biotope_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "user/listEvent";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Bulletin detail through fetchData with apiType 0; a previously viewed bulletin is shown from
	 * the cache at once.
	 */
	public void getAnnouncementDetails(final Detailspagelayout main,
			String Bulletin_id) {
		String[] key = {"bulletin_id","user_id"};
		String[] value = {Bulletin_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("===============================params-" + params.toString());
		String method = "bulletin/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * Requests the same bulletin/detail from Constants.Test_URL. Because the base URL is in the
	 * cache key, this and getAnnouncementDetails never share cached replies.
	 */
	public void getAnnouncementDetails2(final Detailspagelayout main,
			String Bulletin_id) {
		String[] key = {"bulletin_id","user_id"};
		String[] value = {Bulletin_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("===============================params-" + params.toString());
		String method = "bulletin/detail";
        String url = Constants.Test_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Owner-advice list for the current community, cached, apiType 0.
	 */
	public void getPropertythinkingList(final UniversalListActivity main) {
		String[] key = {"user_id","biotope_id"};
		String[] value = {main.getShareValue("user_id"),main.getShareValue("community_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "ownerAdvise/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Survey list for the current community; getsurveyList2 sends the same request plus type_id,
	 * so the two are cached under different keys.
	 */
	public void getsurveyList(final UniversalListActivity main) {
		String[] key = {"biotope_id","user_id"};
		String[] value = {main.getShareValue("community_id"),main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "survey/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	public void getsurveyList2(final UniversalListActivity main,String type_id) {
		String[] key = {"biotope_id","user_id","type_id"};
		String[] value = {main.getShareValue("community_id"),main.getShareValue("user_id"),type_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "survey/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Video list with school_id fixed at 0 and idType from the caller; cached, apiType 0.
	 */
	public void getVideoList(final UniversalListActivity main, String idType) {
		String[] key = {"user_id","biotope_id","school_id","id_type"};
		String[] value = {main.getShareValue("user_id"),main.getShareValue("community_id"),"0",idType};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "video/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Repair list for the current user and community, cached, apiType 0.
	 */
	public void getPropertyserviceList(final UniversalListActivity main) {
		String[] key = {"user_id","biotope_id"};
		String[] value = {main.getShareValue("user_id"),main.getShareValue("community_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "repair/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Property cost list keyed only by user_id, so it follows the account rather than the current
	 * community.
	 */
	public void getPropertyPaymentList(final UniversalListActivity main) {
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		System.out.println("----------getPropertyPaymentList---------user_id="+main.getShareValue("user_id"));
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        String url = Constants.DATA_URL + "propertyCost/list";
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Cost detail delivered with apiType 2 to the secondary details screen, which also receives
	 * the pay reply as apiType 1.
	 */
	public void getPropertyPaymentDetails(final DetailspagelayoutSecondly main,
			String cost_id) {
		String[] key = {"cost_id"};
		String[] value = {cost_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "propertyCost/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * The payment also goes through fetchData, so a reply cached for the same cost_id and pay_flag
	 * is shown first, flagged as cached, before the new request is sent. cashier is always 1. No
	 * user_id key is passed, so the signed and sent user_id come from Constants.user_id.
	 */
	public void getPropertyPayment(final DetailspagelayoutSecondly main,
			String cost_id, final String pay_flag) {
		String [] key = {"use_id","cost_id","pay_flag","cashier"};
		String [] value = {main.getShareValue("user_id"),cost_id,pay_flag,"1"};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "propertyCost/pay";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * apiType 2 marks the shop list by type on OnlineOrdersStores. getSurroundingShopsListType
	 * uses 3 and getStoreCategories uses 1 on the same screen; RETURN_Data tells the replies apart
	 * by that number.
	 */
	public void getSurroundingShopsList(final OnlineOrdersStores main, String shop_type_id) {
		String biotope_id = main.getShareValue("community_id");
		String[] key = {"biotope_id","shop_type_id"};
		String[] value = {biotope_id,shop_type_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listShop";
        String url = Constants.DATA_URL + method;
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }

    /**
     * Shop detail for the dining screen, delivered with apiType 2. On the same screen,
     * getUserAddress uses 5 and createCart uses 1.
     */
    public void getDiningShopDetail(final Diningway main, String shop_id) {
        String biotope_id = main.getShareValue("community_id");
        String[] key = {"biotope_id","shop_id"};
        String[] value = {biotope_id,shop_id};
        RequestParams params = MapValue(key, value);
        System.out.println("params-" + params.toString());
        String method = "shop/shopDetail";
        String url = Constants.DATA_URL + method;
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }

    /**
     * Shop type list under parent_id, answered as apiType 3.
     */
    public void getSurroundingShopsListType(final OnlineOrdersStores main, String parent_id) {
		String biotope_id = main.getShareValue("community_id");
		String[] key = {"biotope_id","parent_id"};
		String[] value = {biotope_id,parent_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listShopType";
        String url = Constants.DATA_URL + method;
        int apiType = 3;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Same shop/listShop endpoint as getSurroundingShopsList, but filtered by parent_id instead of
	 * shop_type_id and answered with apiType 1.
	 */
	public void getStoreCategories(final OnlineOrdersStores main,
			String parent_id) {

		String biotope_id = main.getShareValue("community_id");
		String[] key = {"biotope_id","parent_id"};
		String[] value = {biotope_id,parent_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listShop";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Reuses the user/myRooms list as the delivery address source for Diningway, answered as
	 * apiType 5.
	 */
	public void getUserAddress(final Diningway main) {
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "user/myRooms";
        String url = Constants.DATA_URL + method;
        int apiType = 5;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Same rooms list for the residence permit form, where it arrives as apiType 1.
	 */
	public void getUserAddress1(final TemporaryresidencepermitAdd main) {
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "user/myRooms";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Products of one shop filtered by product_type_id, apiType 3; the type list from
	 * getProductInformationListType arrives on the same screen as apiType 4.
	 */
	public void getProductInformationList(final OnlineOrdersGoods main,
			String shop_id, String product_type_id) {
		String[] key = {"shop_id","product_type_id"};
		String[] value = {shop_id,product_type_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listProduct";
        String url = Constants.DATA_URL + method;
        int apiType = 3;
        fetchData(main, url, apiType, key, value);
    }

	public void getProductInformationListType(final OnlineOrdersGoods main,
			String shop_id) {
		String[] key = {"shop_id"};
		String[] value = {shop_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listProductType";
        String url = Constants.DATA_URL + method;
        int apiType = 4;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Single product detail for OnlineOrdersGoodsDetail, apiType 4 on that screen.
	 */
	public void getProductInformationDetail(final OnlineOrdersGoodsDetail main,
			String product_id) {
		String[] key = {"product_id"};
		String[] value = {product_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/viewProduct";
        String url = Constants.DATA_URL + method;
        int apiType = 4;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * The favourite calls skip both cache and apiType and report to separate callbacks:
	 * RETURN_Type after adding a shop, RETURN_CType after removing one. Each is called only when
	 * success is true.
	 */
	public void getFavoriteStores(final OnlineOrdersGoods main, String shop_id) {

		String[] key = {"user_id","shop_id"};
		String[] value = {main.getShareValue("user_id"),shop_id};
    	RequestParams params = MapValue(key,value);
    	System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/addFavShop", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Type(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Removing a favourite shop shows a toast with the server message when success is false, as
	 * adding does.
	 */
	public void getCancelFavoriteStores(final OnlineOrdersGoods main,
			String shop_id) {
		String[] key = {"user_id","shop_id"};
		String[] value = {main.getShareValue("user_id"),shop_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/removeFavShop", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_CType(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Product favourites mirror the shop ones: RETURN_Type after adding, RETURN_DType after
	 * removing.
	 */
	public void getFavoriteProducts(final OnlineOrdersGoodsDetail main,
			String product_id) {
		String[] key = {"user_id","product_id"};
		String[] value = {main.getShareValue("user_id"),product_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/addFavProduct", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Type(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	public void getDelFavoriteProducts(final OnlineOrdersGoodsDetail main,
			String product_id) {
		String[] key = {"user_id","product_id"};
		String[] value = {main.getShareValue("user_id"),product_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/removeFavProduct", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_DType(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Creates a cart for the shop and passes the reply to BaseHttpResponseHandler with apiType 1.
	 * No cache key is passed and no cached copy is read.
	 */
	public void getCreateShoppingCart(final Diningway main, String shop_id) {
		String[] key = {"shop_id","user_id"};
		String[] value = {shop_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL+"shop/createCart", params, new BaseHttpResponseHandler(main,1));
	}

	/**
	 * Marks the cart as a reservation: appointment_flag 2 with status_id 10, answered through
	 * RETURN_YYValue.
	 */
	public void getReservation(final Diningway main, String cart_id) {
		String[] key = {"user_id","cart_id","appointment_flag","status_id"};
		String[] value = {main.getShareValue("user_id"),cart_id,"2","10"};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/modifyCart", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_YYValue(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Delivery form of shop/modifyCart: appointment_flag 1 with address and contact details,
	 * answered through RETURN_JCValue. No status_id is sent.
	 */
	public void getSubmitAddress(final Diningway main, String cart_id, String recipient_address,
			String contact_name, String contact_tel) {
		String[] key = {"user_id","cart_id","appointment_flag","recipient_address","contact_name","contact_tel"};
		String[] value = {main.getShareValue("user_id"),cart_id,"1",recipient_address,contact_name,contact_tel};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/modifyCart", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_JCValue(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

    /**
     * Adds a quantity of a product to a cart; the reply goes to the detail screen as apiType 1 and
     * is not cached.
     */
    public void getAddItem(final OnlineOrdersGoodsDetail main, String cart_id, String product_id, String quantity) {
        String[] key = {"cart_id","product_id","quantity"};
        String[] value = {cart_id,product_id,quantity};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL+"shop/addProductToCart", params,  new BaseHttpResponseHandler(main, 1));
    }

	/**
	 * Lists every cart of the user; the handler is built without an apiType.
	 */
	public void getShoppingCartList(final OnlineOrders main) {
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL+"shop/listAllCarts", params,  new BaseHttpResponseHandler(main));
	}

    /**
     * Status 10, which getReservation sets, is advanced to 20 with appointment_flag 2; any other
     * status is sent unchanged with flag 1. For example, 10 sends 20 with 2, and 30 sends 30 with
     * 1. status_id must not be null, because equals is called on it.
     */
    public void getPaymentCompletion(final OnlineOrdersDetail main, String cart_id, String status_id) {
        String appointment_flag = "1";
        if (status_id.equals("10")) {
            status_id = "20";
            appointment_flag = "2";
        }
        String[] key = {"user_id","cart_id","status_id","appointment_flag"};
        String[] value = {main.getShareValue("user_id"),cart_id,status_id,appointment_flag};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL+"shop/modifyCart", params,  new BaseHttpResponseHandler(main, 2));
    }

	/**
	 * Product comments shown on the detail screen, cached, apiType 5.
	 */
	public void getshoplistProductComments(final OnlineOrdersGoodsDetail main, String product_id) {
		String [] key = {"user_id","product_id"};
		String[] value = {main.getShareValue("user_id"),product_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "shop/listProductComments";
        String url = Constants.DATA_URL + method;
        int apiType = 5;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * Changes a product's quantity in an existing cart; the reply goes to OnlineOrdersDetail as
	 * apiType 1, which the payment completion there shares with 2.
	 */
	public void getModifyCartproducts(final OnlineOrdersDetail main, String cart_id, String product_id, String quantity) {
		String[] key = {"cart_id","product_id","quantity"};
		String[] value = {cart_id,product_id,quantity};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL+"shop/modifyProductInCart", params, new BaseHttpResponseHandler(main,1));
	}

	/**
	 * Unread-event counts for the current community, delivered to BaseMain through fetchData with
	 * apiType 0.
	 */
	public void getInformationTipNumber(final BaseMain main) {
		String biotope_id = main.getShareValue("community_id");
		String[] key = {"user_id","biotope_id"};
		String[] value = {main.getShareValue("user_id"),biotope_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "user/staEvent";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * The group-buy calls on CustomersDetails use apiType 1 for the list, 2 for detail, 3 for
	 * products and 4 for product detail, so one RETURN_Data can route all four.
	 */
	public void getBuylist(final CustomersDetails main) {
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"biotope_id"};
		String [] value = {biotope_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "groupon/listGroupon";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
	}

	public void getBuymoredetails(final CustomersDetails main,String groupon_id) {
		String[] key = {"groupon_id"};
		String[] value = {groupon_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "groupon/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }

	public void getBuyProductList(final CustomersDetails main, String groupon_id) {
		String[] key = {"groupon_id","user_id"};
		String[] value = {groupon_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "groupon/listProduct";
        String url = Constants.DATA_URL + method;
        int apiType = 3;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Always asks for product_id 1; the screen passes no product here.
	 */
	public void getBuyProductDetails(final CustomersDetails main) {
		String[] key = {"product_id"};
		String[] value = {"1"};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "groupon/productDetail";
        String url = Constants.DATA_URL + method;
        int apiType = 4;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * Votes to join a group buy. A network failure is silent, and success false shows the server
	 * message.
	 */
	public void getParticipantstobuy(final Buygoodsview main,String groupon_id,String product_id) {
		String[] key = {"groupon_id","product_id","user_id"};
		String[] value = {groupon_id,product_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"groupon/productvote", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Participantstobuy(arg0);
					} else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Withdraws the vote; the reply goes to RETURN_Cancelbuy only on success.
	 */
	public void getCancelbuy(final Buygoodsview main, String groupon_id, String product_id) {
		String[] key = {"groupon_id","product_id","user_id"};
		String[] value = {groupon_id,product_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"groupon/cancelVote", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Cancelbuy(arg0);
					} else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Product comments for a group buy, cached under groupon, product and user, apiType 3.
	 */
	public void getlistProductComments(final Buygoodsview main, String groupon_id,String product_id) {
		String [] key = {"groupon_id","product_id","user_id"};
		String[] value = {groupon_id,product_id,main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		String method = "groupon/listProductComments";
        String url = Constants.DATA_URL + method;
        int apiType = 3;
        fetchData(main, url, apiType, key, value);
	}

	/**
	 * Submits a star rating and remark for a shop product; the reply reaches RETURN_Data with
	 * apiType 0 and the cached flag false.
	 */
	public void setShopComment(final Sendcomment main,String shop_id,String product_id,String stars,String remark) {
		String[] key = {"shop_id","product_id","user_id","stars","remark"};
		String[] value = {shop_id,product_id,main.getShareValue("user_id"),stars,remark};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"shop/submitProductComment", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0,0,false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}
	
	/**
	 * Same comment flow for a group-buy product; the same callback and apiType are used, so the
	 * screen cannot tell the two apart by apiType.
	 */
	public void setGrouponComment(final Sendcomment main,String groupon_id,String product_id,String stars,String remark) {
		String[] key = {"groupon_id","product_id","user_id","stars","remark"};
		String[] value = {groupon_id,product_id,main.getShareValue("user_id"),stars,remark};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"groupon/submitProductComment", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0,0,false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Users the account follows, cached, apiType 0.
	 */
	public void getlistFocusUsers(final Familydoctorlist main) {
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        String url = Constants.DATA_URL + "user/listFocusUsers";
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
        }

	/**
	 * 获取体检列表
	 */
	public void getExamList(final FamilydoctorlistDetailView main,
			String type_id, String target_user_id) {
		// target_user_id names the followed person whose exams are listed, while user_id is the
		// viewer.
		String[] key = {"user_id","type_id","target_user_id"};
		String[] value = {main.getShareValue("user_id"),type_id,target_user_id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        String url = Constants.DATA_URL + "user/examList";
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
        }

	/**
	 * Renames a followed user; the reply goes to BaseHttpResponseHandler without an apiType and is
	 * not cached.
	 */
	public void updateFocusUsers(final FamilydoctorBZEdit main,
			String target_user_id, String focus_name) {
		String[] key = {"user_id","target_user_id","focus_name"};
		String[] value = {main.getShareValue("user_id"),target_user_id,focus_name};
		RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
		Constants.httpClient.get(Constants.DATA_URL+"user/updateFocusUsers", params, new BaseHttpResponseHandler(main));
	}
	
	/**
	 * Turns a hex string into bytes, two digits at a time: 0aff gives 10 and then 255, which the
	 * byte cast stores as -1. An empty string returns null. An odd trailing digit is dropped
	 * because the length is halved, and a non-hex digit throws NumberFormatException to the
	 * caller.
	 */
	public static byte[] str2Byte(String hexStr) { 
		byte [] result;
        if (hexStr.length() < 1) {
            result = null;
        } else {
        	result = new byte[hexStr.length()/2];
        	for (int i = 0;i< hexStr.length()/2; i++) {
        		int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
        		int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
        		// high * 16 + low lies between 0 and 255, and the cast turns 128 to 255 into the
        		// negative values of Java's signed byte.
        		result[i] = (byte) (high * 16 + low);
        	} 
        } 
        return result; 
    }

	/**
	 * Decrypts a hex message with AES. The 128-bit key comes from a KeyGenerator seeded with a
	 * SecureRandom built from the password bytes, and the plaintext is decoded with the platform
	 * default charset. Any failure, including bad hex, a null byte array or a wrong key, returns
	 * the empty string.
	 */
	public static String getParams(String message, String password) {
        String s="";
        try {
            byte[] content = str2Byte(message);
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            kgen.init(128, new SecureRandom(password.getBytes()));
            SecretKey secretKey = kgen.generateKey();

            byte[] enCodeFormat = secretKey.getEncoded();

            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");

            // A transformation of just AES leaves the mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器

            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(content);
          s=  new String(result);
        } catch (Exception e) {}
           
        return s;
    }

    /**
     * 申请停留列表
     */
    public void getStopoverList(final UniversalListActivity main, String apply_id) {
        // Stopover list for one application through fetchData with apiType 0; getStopover requests
        // the same endpoint for the details screen with apiType 2.
        String [] key = {"user_id","apply_id"};
        String[] value = {main.getShareValue("user_id"),apply_id};
        RequestParams params = MapValue(key, value);
        System.out.println("params-" + params.toString());
        String url = Constants.DATA_URL + "apply/stopoverList";
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }

    /**
     * 申请详情
     */
    public void getApplyMsgList(TemporaryresidencepermitDetails main, String apply_id,String remote_user_id) {
        // Messages of one application on the details screen, delivered as apiType 1.
        String[] key = {"user_id", "apply_id", "remote_user_id"};
        String[] value = {main.getShareValue("user_id"),apply_id, remote_user_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String url = Constants.DATA_URL + "apply/applyMsgList";
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
    }

    /**
     * 今日访客 添加 申请
     */
    public void AddApplyStopover(final TemporaryresidencepermitAdd main, String living_user, String coming_for,
                                 String arrive_day_str, String room_id) {
		// Posts the visitor form as multipart with three images from main.PATH. AddApplyStopoverT
		// sends an identical request and differs only in the apiType handed to the handler: 2
		// here, 3 there.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id","living_user","coming_for","arrive_day_str","room_id"};
		String [] values = {main.getShareValue("user_id"),biotope_id, living_user,  coming_for,
                 arrive_day_str, room_id};
    	RequestParams params = MapValue(key,values);
    	// new File throws NullPointerException for a null path, so all three PATH slots must be
    	// filled before this is called.
    	File file = new File(main.PATH[0]);
    	File file1 = new File(main.PATH[1]);
    	File file2 = new File(main.PATH[2]);
    	System.out.println("main.PATH[0]-"+main.PATH[0]+main.PATH[1]+main.PATH[2]);
    	// All three puts share one try: if file_1 is missing, file_2 and file_3 are skipped as
    	// well, and the form is posted without any image.
    	try {
    		params.put("file_1", file);
    		params.put("file_2",file1);
    		params.put("file_3",file2);
		} catch (FileNotFoundException e) {
		}
		System.out.println("params-" + params.toString());
		// Sent as POST, as multipart uploads require; the reply reaches the form as apiType 2.
		Constants.httpClient.post(Constants.DATA_URL+"apply/applyStopover", params, new BaseHttpResponseHandler(main,2));
	}
    
    /**
     * 临时住宿 添加 申请
     */
    public void AddApplyStopoverT(final TemporaryresidencepermitAdd main, String living_user, String coming_for,
                                 String arrive_day_str, String room_id) {
		// Same fields, files and endpoint as AddApplyStopover; only apiType 3 tells the reply
		// apart.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id","living_user","coming_for","arrive_day_str","room_id"};
		String [] values = {main.getShareValue("user_id"),biotope_id, living_user,  coming_for,
                 arrive_day_str, room_id};
    	RequestParams params = MapValue(key,values);
    	File file = new File(main.PATH[0]);
    	File file1 = new File(main.PATH[1]);
    	File file2 = new File(main.PATH[2]);
    	System.out.println("main.PATH[0]-"+main.PATH[0]+main.PATH[1]+main.PATH[2]);
    	try {
    		params.put("file_1", file);
    		params.put("file_2",file1);
    		params.put("file_3",file2);
		} catch (FileNotFoundException e) {
		}
		System.out.println("params-" + params.toString());
		Constants.httpClient.post(Constants.DATA_URL+"apply/applyStopover", params, new BaseHttpResponseHandler(main,3));
	}
    /**
     *设置业主代办卡
     */
    public void SetLandlordProxyCard(final LandlordAdd main) {
    	main.getShareValue("community_id");
    	String [] key = {"user_id"};
    	String [] values = {main.getShareValue("user_id")};
    	// Uploads the proxy card image as file_1, answered with apiType 1; setLandlordProxyCard
    	// posts the same request and is answered with 5.
    	RequestParams params = MapValue(key,values);
    	File file = new File(main.PATH);
    	// A missing file is skipped silently and the request goes out with user_id alone.
    	try {
    		params.put("file_1", file);
    	} catch (FileNotFoundException e) {
    	}
    	System.out.println("params-" + params.toString());
    	Constants.httpClient.post(Constants.DATA_URL+"apply/setLandlordProxyCard", params, new BaseHttpResponseHandler(main,1));
    }
    
    /**
     * 获取业主代办卡
     */
    public void getlandlordProxyCard(final LandlordAdd main) {
    	main.getShareValue("community_id");
    	String [] key = {"user_id"};
    	String [] value= {main.getShareValue("user_id")};
    	String method = "apply/landlordProxyCard";
        String url = Constants.DATA_URL + method;
        // apiType 2 here and 3 in getlandlordProxyCardT let the screen handle the same card fetch
        // in two different ways.
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }
    
    /**
     * 获取业主代办卡
     */
    public void getlandlordProxyCardT(final LandlordAdd main) {
    	main.getShareValue("community_id");
    	String [] key = {"user_id"};
    	String [] value= {main.getShareValue("user_id")};
    	String method = "apply/landlordProxyCard";
        String url = Constants.DATA_URL + method;
        int apiType = 3;
        // Cached like the other fetchData calls, so the card already stored for this user is shown
        // before the server answers.
        fetchData(main, url, apiType, key, value);
    	MapValue(key,value);
    }
    
    /**
     * 删除业主代办卡
     */
    public void deleteLandlordProxyCard(final LandlordAdd main) {
    	// Deletion posts the card file again together with user_id and is answered with apiType 4.
    	String [] key = {"user_id"};
    	String [] value= {main.getShareValue("user_id")};
    	RequestParams params = MapValue(key,value);
    	File file = new File(main.PATH);
    	try {
    		params.put("file_1", file);
    	} catch (FileNotFoundException e) {
    	}
    	Constants.httpClient.post(Constants.DATA_URL+"apply/deleteLandlordProxyCard", params, new BaseHttpResponseHandler(main,4));
    }
    
    /**
     * 设置业主代办卡
     */
    public void setLandlordProxyCard(final LandlordAdd main) {
    	// Posts to the same endpoint as SetLandlordProxyCard; apiType 5 tells the screen which of
    	// the two uploads replied.
    	String [] key = {"user_id"};
    	String [] value= {main.getShareValue("user_id")};
    	RequestParams params = MapValue(key,value);
    	File file = new File(main.PATH);
    	try {
    		params.put("file_1", file);
    	} catch (FileNotFoundException e) {
    	}
    	Constants.httpClient.post(Constants.DATA_URL+"apply/setLandlordProxyCard", params, new BaseHttpResponseHandler(main,5));
    }

	/**
	 * 申请停留消息列表
	 */
	public void getStopover(final TemporaryresidencepermitDetails main, String apply_id) {
		// Stopover list shown on the details screen, apiType 2 beside the message list's 1.
		String [] key = {"user_id","apply_id"};
        String [] value= {main.getShareValue("user_id"), apply_id};
        RequestParams params = MapValue(key,value);
		System.out.println("params-" + params.toString());
        String method = "apply/stopoverList";
        String url = Constants.DATA_URL + method;
        int apiType = 2;
        fetchData(main, url, apiType, key, value);
    }

    /**
     * 修改申请停留
     */
    public void updateStopover(final TemporaryresidencepermitAdd main, String apply_id, String living_user,
                               String coming_for, String arrive_day_str, String room_id) {
        // stopover_id comes from the shared Constants.info, which must hold the stopover being
        // edited before this is called.
        String biotope_id = main.getShareValue("community_id");
        String [] key = {"user_id","apply_id","stopover_id","biotope_id","living_user","coming_for","arrive_day_str","room_id"};
        String [] values = {main.getShareValue("user_id"),apply_id,Constants.info.stopover_id,biotope_id, living_user,  coming_for,
                arrive_day_str, room_id};
        RequestParams params = MapValue(key,values);
		System.out.println("params-" + params.toString());
        // Unlike AddApplyStopover, each file has its own try, so a missing image skips only its
        // slot. With PATH[1] missing, file_1 and file_3 are still sent.
        for (int i = 0; i < 3; i++) {
			try {
				params.put("file_" + (i + 1), new File(main.PATH[i]));
			} catch (FileNotFoundException e) {
			}
		}

        // The edit reply reaches the form as apiType 4, after 1 for rooms and 2 and 3 for the two
        // new-application forms.
        Constants.httpClient.post(Constants.DATA_URL + "apply/updateStopover", params, new BaseHttpResponseHandler(main, 4));
    }

	/**
	 * 问卷标题
	 */
	public void getsurveydetail(final SurveyDetails main, String survey_id) {
		// Survey header for the details screen, cached, apiType 0.
		String [] key = {"user_id","survey_id"};
        String [] value= {main.getShareValue("user_id"), survey_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 问卷报告
	 */
	public void getsurveydetail2(final SurveyDetails main, String survey_id) {
		// Sends the same request with the same apiType as getsurveydetail, so both share one cache
		// entry.
		String [] key = {"user_id","survey_id"};
        String [] value= {main.getShareValue("user_id"), survey_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 问卷问题和选项
	 */
	public void getloadQuestion(final SurveyQuestionnaireView main, String survey_id, String serial_number) {
		// serial_number selects which question to load; both loadQuestion variants deliver apiType
		// 1 and share cached replies for the same question.
		String [] key = {"user_id","survey_id","serial_number"};
        String [] value= {main.getShareValue("user_id"), survey_id, serial_number};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/loadQuestion";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 问卷问题和选项
	 */
	public void getloadQuestion2(final SurveyQuestionnaireView main, String survey_id, String serial_number) {
		String [] key = {"user_id","survey_id","serial_number"};
        String [] value= {main.getShareValue("user_id"), survey_id, serial_number};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/loadQuestion";
        String url = Constants.DATA_URL + method;
        int apiType = 1;
        fetchData(main, url, apiType, key, value);
    }

	/**
	 * 问卷提交
	 */
	public void setquestionVote(final SurveyQuestionnaireView main, String survey_id, String question_id, String answers) {
		// The chosen answers travel as one string. The vote reply arrives as apiType 2 and the
		// advice reply from setsubmitAdvise as 3; neither is cached.
		String [] key = {"user_id","survey_id","question_id","answers"};
        String [] value= {main.getShareValue("user_id"), survey_id, question_id, answers};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL + "survey/questionVote", params, new BaseHttpResponseHandler(main, 2));
    }

	/**
	 * 问题反馈提交
	 */
	public void setsubmitAdvise(final SurveyQuestionnaireView main, String survey_id, String content) {
		// Free-text feedback on a survey, sent by GET with content in the query string.
		String [] key = {"user_id","survey_id","content"};
        String [] value= {main.getShareValue("user_id"), survey_id, content};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL + "survey/submitAdvise", params, new BaseHttpResponseHandler(main, 3));
    }

	/**
	 * 查看问卷
	 */
	public void getdetailAll(final QuestionnaireResults main, String survey_id) {
		// Full survey with results, cached; getdetailAll2 issues the same request.
		String [] key = {"user_id","survey_id"};
        String [] value= {main.getShareValue("user_id"), survey_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/detailAll";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 查看问卷
	 */
	public void getdetailAll2(final QuestionnaireResults main, String survey_id) {
		String [] key = {"user_id","survey_id"};
        String [] value= {main.getShareValue("user_id"), survey_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "survey/detailAll";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 视频
	 */
	public void getvideodetail(final EducationalVideo main, String school_id, String video_id) {
		// Video detail for a school and video within the current community, cached, apiType 0.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id","school_id","video_id"};
        String [] value= {main.getShareValue("user_id"), biotope_id, school_id, video_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "video/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 发布求租
	 */
	public void gethouseRentlist(final HousesinformationList main, String flag, String room_count, String on_degree,
			String total_money_low, String total_money_high, String atomic_price_low, String atomic_price_high) {
		// Every filter bound is forwarded as given, so each filter combination gets its own cache
		// entry.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id","flag","room_count","on_degree","total_money_low","total_money_high",
                "atomic_price_low","atomic_price_high"};
        String [] value= {main.getShareValue("user_id"), biotope_id, flag, room_count,
                on_degree, total_money_low, total_money_high, atomic_price_low, atomic_price_high};
        RequestParams params = MapValue(key, value);
        System.out.println("params-" + params.toString());
        String method = "houseRent/list";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	
	/**
	 * 发布求租详情
	 */
	public void gethouseRentdetail(final HousesinformationDetail main, String rent_id) {
		// One rent or wanted listing in the current community, cached, apiType 0.
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id","rent_id"};
        String [] value= {main.getShareValue("user_id"), biotope_id, rent_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        String method = "houseRent/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main, url, apiType, key, value);
    }
	/**
	 * Desktop bulletin types for the navigation view, uncached, answered as RETURN_Data with
	 * apiType 0 and the cached flag false.
	 */
	public void loadDesktopRenderTypes(final NavigationXingwangView main){
    	String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id"};
        String [] value= {main.getShareValue("user_id"), biotope_id};
        RequestParams params = MapValue(key,value);
        System.out.println("params-" + params.toString());
        Constants.httpClient.get(Constants.DATA_URL + "bulletinType/loadDesktopRenderTypes", params,  new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println("loadDesktopRenderTypes-"+arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0,0,false);
					} else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Link list for the current community, passed to BaseMain.RETURN_Data1 only when success is
	 * true.
	 */
	public void getlinklist(final BaseMain main) {
		String biotope_id = main.getShareValue("community_id");
		String [] key = {"user_id","biotope_id"};
	    String [] value= {main.getShareValue("user_id"), biotope_id};
	    RequestParams params = MapValue(key,value);
	    System.out.println("params-" + params.toString());
	    Constants.httpClient.get(Constants.DATA_URL + "link/list", params,  new AsyncHttpResponseHandler(){
	    	@Override
	    	public void onFailure(Throwable arg0, String arg1) {
	    		super.onFailure(arg0,arg1);
	    		main.showToast("连接失败！"+arg1);
	    	}
	    	@Override
	    	public void onSuccess(String arg0) {
	    		super.onSuccess(arg0);
	    		System.out.println("getlinklist-"+arg0);
	    		JSONObject json;
	    		try {
	    			json = new JSONObject(arg0);
	    			boolean success = json.getBoolean("success");
	    			if (success==true) {
	    				main.RETURN_Data1(arg0);
	    			} else {
	    				main.showToast(json.getString("message"));
	    			}
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    		} catch (Exception e) {
                    e.printStackTrace();
                }
	    	}
	    });
	}
	
	/**
	 * Talks to the DATA_PORT service with unsigned parameters. That service signals success with
	 * error 0 instead of a success flag, and any other error value ends silently.
	 */
	public void UpdateDefault(String Community_id,final MainActivity main) {
		RequestParams params = new RequestParams();
		params.put("user_id", main.getShareValue("user_id"));
		// The community id is sent under the name user_level3_id.
		params.put("user_level3_id", Community_id);
		Constants.httpClient.get(Constants.DATA_PORT+"/add_default", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					int error = json.getInt("error");
					if (error==0) {
						main.showToast("设置成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
			}
		}
	});
	}
	
	/**
	 * Reads data.name from the DATA_PORT account record and stores it as mobile, unsigned and
	 * uncached.
	 */
	public void getUserAccount(final HomePageXwView activity) {
		RequestParams params = new RequestParams();
		params.put("user_id", activity.getShareValue("user_id"));
        Constants.httpClient.get(Constants.DATA_PORT+"/find/user_account", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					// getJSONObject throws when data is missing; the exception is only printed and
					// nothing is stored.
					JSONObject json1 = json.getJSONObject("data");
					String mobile = json1.getString("name");
					activity.setShareValue("mobile", mobile);
					activity.setCommit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	/**
	 * activity supplies only the stored user_id, and the banner reply goes to main.RETURN_Data1. A
	 * network failure and success false are both silent.
	 */
	public void getBanner(BaseActivity activity, String biotope_id, BaseMain main){
		String[] key = {"user_id","biotope_id"};
		String[] value = {activity.getShareValue("user_id"),biotope_id};
		RequestParams params = MapValue(key,value);
		String method = "common/getBanner";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data1(arg0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * This overload adds type_id to narrow the banners and sends the reply to activity.RETURN_Data
	 * with apiType 1.
	 */
	public void getBanner(BaseActivity activity, String biotope_id, String typeId){
		String[] key = {"user_id","biotope_id", "type_id"};
		String[] value = {activity.getShareValue("user_id"),biotope_id, typeId};
		RequestParams params = MapValue(key,value);
		String method = "common/getBanner";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						activity.RETURN_Data(arg0, 1, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}
	
	/**
	 * Downloads and decodes an image synchronously, with a 5-second connect timeout and no read
	 * timeout. It blocks, so it must run off the main thread, where Android refuses network
	 * access. Returns null for a malformed URL, an I/O error or a non-200 status.
	 */
	public static Bitmap getBitmap(String filePath) { 
        Bitmap bitmap = null; 
        try {
			URL url = new URL(filePath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // getInputStream itself throws IOException for error statuses, which the catch turns into
        // a null result; the status check then covers any other non-200 code.
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        	bitmap = BitmapFactory.decodeStream(inStream); 
		}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return bitmap; 
    } 
	
	/**
	 * Same default-community call as the MainActivity overload, reporting to the home page view
	 * instead.
	 */
	public void UpdateDefault(String Community_id,final HomePageView activity) {
		RequestParams params = new RequestParams();
		params.put("user_id", activity.getShareValue("user_id"));
		params.put("user_level3_id", Community_id);
		Constants.httpClient.get(Constants.DATA_PORT+"/add_default", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					int error = json.getInt("error");
					if (error==0) {
						activity.showToast("设置成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
			}
		}
	});
	}

	/**
	 * 获取用户基本信息
	 */
	public void getUUserAccount(final UserPageView activity) {
		// Fetches the profile and fills the user page directly with name, gender, avatar and
		// birthday, also storing user_name, gender and header in shared values.
		String [] key = {"user_id"};
		String []value = {activity.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("user_id="+activity.getShareValue("user_id"));
		System.out.println("mobile="+activity.getShareValue("mobile"));
		System.out.println("community_id="+activity.getShareValue("community_id"));
        Constants.httpClient.get(Constants.DATA_URL+"user/viewDetail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println("用户信息-"+arg0);
				// Any exception in this block is swallowed, so a failure midway leaves the page
				// partly filled and the later values unstored.
				try {
					String jsonString = Tool.getJsonDataObject(arg0);
					activity.info = JSON.parseObject(jsonString,UserInfo.class);
					// An empty server name is shown as 匿名, while the empty string itself is what
					// gets stored as user_name.
					if ("".equals(activity.info.user_name)) {
						activity.name.setText("匿名");
					} else {
						activity.name.setText(activity.info.user_name);
					}
					// Gender 1 and 2 set the label; any other value leaves whatever text the label
					// already had.
					if (activity.info.gender == 1) {
						activity.sex.setText("性别：男");
					} else if (activity.info.gender == 2) {
						activity.sex.setText("性别：女");
					}
					activity.setShareValue("user_name",activity.info.user_name);
					activity.setShareValue("gender",""+activity.info.gender);
					activity.setShareValue("header",activity.info.head_save_name);
					ImageLoader.getInstance().displayImage(activity.info.head_save_name, activity.image);
					// birth is epoch milliseconds, formatted in the device time zone; 0 shows as
					// 1970-01-01 at UTC and east of it.
					Date date = new Date(activity.info.birth);
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
					activity.birthday.setText(sdf.format(date));
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Passes only the extracted payload, not the whole reply, to RETURN_Data with apiType 3; every
	 * error, including a network reply that cannot be parsed, is swallowed.
	 */
	public void getUUserAccount(final BaseActivity main) {
		String [] key = {"user_id"};
		String []value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
        Constants.httpClient.get(Constants.DATA_URL+"user/viewDetail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					String jsonString = Tool.getJsonDataObject(arg0);
					main.RETURN_Data(jsonString, 3, false);
				} catch (Exception e) {
				}
			}
		});
	}

	public void toForums(final BaseActivity main, final String title, final int blockId) {
		// Callers that give no index get 2.
		toForums(main, title, blockId, 2);
	}

	/** index: the bottom tab that the forum keeps lit, 0 from a home page, 2 from a navigation page */
	public void toForums(final BaseActivity main, final String title, final int blockId, final int index) {
		// Fetches the profile first, so the forum URL can carry nickname, gender and avatar; the
		// forum page opens only after that request succeeds.
		String [] key = {"user_id"};
		final String userId = main.getShareValue("user_id");
		String []value = {userId};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"user/viewDetail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					String jsonString = Tool.getJsonDataObject(arg0);
					UserInfo info = JSON.parseObject(jsonString,UserInfo.class);
					StringBuffer url = new StringBuffer();
					// The URL takes the form
					// SERVER/index.php/bbs?company_id=1&block_id=5&biotope_id=3&user_id=...,
					// followed by nick_name, gender and header.
					url.append(Constants.SERVER + "/index.php/bbs?company_id=1&block_id=");
					url.append(blockId).append("&biotope_id=");
					url.append(main.getShareValue("community_id"));
					url.append("&user_id=").append(userId);
					// Only header is URL-encoded; user_name is appended as it is.
					url.append("&nick_name=").append(info.user_name);
					url.append("&gender=").append(info.gender);
					String header = info.head_save_name;
					// A missing or empty avatar still emits an empty header parameter, so the URL
					// always has the same set of fields.
					if (header == null || "".equals(header)) {
						url.append("&header=");
					} else {
						url.append("&header=").append(URLEncoder.encode(header,"UTF-8"));
					}
					// remote_verify_code is appended with an empty value.
					url.append("&remote_verify_code=");
					Intent intent = new Intent(main, ShowDetail.class);
					intent.putExtra("title",title);
					intent.putExtra("url", url.toString());
					intent.putExtra("index",index);
					// Request code 0; the calling screen sees it in onActivityResult when the
					// forum page closes.
					main.startActivityForResult(intent, 0);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Posts the old and new passwords. activity.changeing is cleared on every failure path:
	 * network error, server refusal or bad JSON. Success finishes the screen without clearing it.
	 */
	public void chagePwd(final UserPassword activity) {
		String [] key = {"user_id","old_password","password"};
		String[] value = {activity.getShareValue("user_id"),activity.OldString,activity.New1String};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.post(Constants.DATA_URL+"user/modifyPassword", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
				activity.changeing = false;
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						activity.showToast("修改成功");
						activity.finish();
					}else {
						activity.showToast(json.getString("message"));
						activity.changeing = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					activity.changeing = false;
				}
			}
		});
	}

	/**
	 * Fills the User edit screen from user/viewDetail, using the same payload extraction and
	 * UserInfo mapping as the user page.
	 */
	public void getUserUserAccount(final User activity) {
		String [] key = {"user_id"};
		String []value = {activity.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("user_id="+activity.getShareValue("user_id"));
		System.out.println("mobile="+activity.getShareValue("mobile"));
		System.out.println("community_id="+activity.getShareValue("community_id"));
        Constants.httpClient.get(Constants.DATA_URL+"user/viewDetail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				String jsonString = Tool.getJsonDataObject(arg0);
				activity.info = JSON.parseObject(jsonString,UserInfo.class);
				if ("".equals(activity.info.user_name)) {
					activity.person_name.setText("匿名");
				} else {
					activity.person_name.setText(activity.info.user_name);
				}
				activity.setSex(activity.info.gender,false);
				System.out.println("设置头像："+"="+Constants.DOWNLOAD_URL+activity.info.head_save_name);
                // The avatar is loaded from head_save_name as received, through the shared
                // ImageLoader instance.
                ImageLoader.getInstance().displayImage(activity.info.head_save_name,activity.person_image);
				Date date = new Date(activity.info.birth);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				activity.person_birthday.setText(sdf.format(date));
			}
		});
	}

	@SuppressWarnings("unused")
	private void FindResident(String Community_id,String mobile,final User activity) {
		// Shows the scroll view as soon as the DATA_PORT reply parses as JSON, whatever it
		// contains.
		RequestParams params = new RequestParams();
		params.put("community_id", Community_id);
		params.put("phone", mobile);
		
		Constants.httpClient.get(Constants.DATA_PORT+"/find_resident", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				try {
					new JSONObject(arg0);
					activity.scrollView.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

	public void setUserUpdate(final User activity) {
		System.out.println(activity.person_birthday.getText().toString().trim());
		String [] key = {"user_id","user_name","gender","birth_str"};
		String name = activity.person_name.getText().toString().trim();
		// If the stored name is empty and the field still shows the 匿名 label set on load, an empty
		// name is sent, so the label is never saved as the real name. Any other text is sent
		// trimmed.
		String []value= {activity.getShareValue("user_id"),"".equals(activity.info.user_name) && "匿名".equals(name) ? "" : name,
				activity.info.gender+"",activity.person_birthday.getText().toString().trim()};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.post(Constants.DATA_URL+"user/update", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					Boolean success = json.getBoolean("success");
					if (success==true) {
						activity.showToast("修改成功");
					}else {
						activity.showToast(json.getString("message"));
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calls the NIAO_PORT parcel service with a fresh client, so the access_token header added
	 * here stays off the shared Constants.httpClient. The parameters are not passed through
	 * MapValue and carry no signature.
	 */
	public void findRetrieve(final SendReceive activity, final int index) {
		AsyncHttpClient httpClient= new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mobile", activity.getShareValue("mobile"));
		System.out.println(activity.getShareValue("mobile")+"..........");

        params.put("auth_key", activity.auth_key);
        params.put("api_key", Constants.api_key);
        // access_token is the SHA1 of auth_key followed by the stored authToken, as computed by
        // Tool.SHA1.
        httpClient.addHeader("access_token", Tool.SHA1(activity.auth_key + activity.getShareValue("authToken")));
		httpClient.post(Constants.NIAO_PORT+"/appReceiver/findRetrieve.shtml", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				activity.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					int code = json.getInt("code");
					json.getString("msg");
					// code 1 fills the list from the body array. Any other code sends the user to
					// SendReceiveAccredit with the same index and closes this screen.
					if (code==1) {
						String jsonarray = Tool.getJsonDataArray(arg0,"body");
						activity.data = JSON.parseArray(jsonarray, SendReceiveInfo.class);
						activity.adapter = new SendReceriveAdapter(activity, activity.data);
						activity.listView.setAdapter(activity.adapter);
					}else {
						Intent intent = new Intent();
						intent.setClass(activity, SendReceiveAccredit.class);
						intent.putExtra("index", index);
						activity.startActivity(intent);
						activity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts a repair request with up to three photos. Each missing photo is skipped on its own,
	 * and success closes the form with a toast.
	 */
	public void AddRepair(final FacilitiesRepairAdd activity) {
		String[] key = {"user_id","biotope_id","submit_user_name","submit_user_tel","subject"};
		String[] value = {activity.getShareValue("user_id"),activity.getShareValue("community_id"),activity.personString,
        activity.phoneString,activity.contentString};
		RequestParams params = MapValue(key,value);
    	for (int i = 0; i < 3; i++) {
    		try {
    			params.put("file_" + (i + 1), new File(activity.PATH[i]));
    		} catch (FileNotFoundException e) {
    		}
    	}
		Constants.httpClient.post(Constants.DATA_URL+"repair/create", params, new AsyncHttpResponseHandler(){
		  @Override
		  public void onFailure(Throwable arg0, String arg1) {
		  	super.onFailure(arg0, arg1);
		  	activity.showToast("连接失败！"+arg1);
		  }
		  @Override
		  public void onSuccess(String arg0) {
		  	super.onSuccess(arg0);
		  	System.out.println(arg0);
		  	JSONObject json;
		  	try {
		  		json = new JSONObject(arg0);
		  		Boolean success = json.getBoolean("success");
		  		if (success==true) {
		  			activity.showToast("添加成功");
		  			activity.finish();
		  		}else {
		  			activity.showToast(json.getString("message"));
		  		}
		  	} catch (JSONException e) {
		  		e.printStackTrace();
		  	}
		  }
		});
	}

	public void getWyjfList() {
	}

	/**
	 * Loads a fee item by id and the stored mobile from the DATA_PORT service, unsigned. msg ok
	 * fills title, price with a 元 suffix, time and content, then shows the scroll view and the
	 * count.
	 */
	public void getpayContent(final PropertyPayDeal activity) {
		RequestParams Params = new RequestParams();
		Params.put("id", activity.id);
		Params.put("phone", activity.getShareValue("mobile"));
		Constants.httpClient.get(Constants.DATA_PORT+"/chare/get", Params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println("_________________________________当前的网络数据是"+arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					if (object.getString("msg").equals("ok")) {
						System.out.print("\u5f53\u524d\u7f51\u7edc\u64cd\u4f5c\u6210\u529f\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
							activity.tv_title.setText(object.getJSONObject("data").getString("title"));
							activity.wyjf_cost.setText(object.getJSONObject("data").getString("price")+"元");
							activity.content = object.getJSONObject("data").getString("content");
							System.out.println(activity.content);
							activity.tv_time.setText(object.getJSONObject("data").getString("time"));
							activity.sv.setVisibility(View.VISIBLE);
							activity.wyjf_count.setVisibility(View.VISIBLE);
					}else {
						activity.showToast("网络出现问题。。。。请稍后再试");
					}
				} catch (JSONException e) {
					// A JSON error is shown to the user as the exception text, after the stack
					// trace is printed.
					e.printStackTrace();
					activity.showToast(e.toString());
				}
			}
		});
	}

	/**
	 * Loads one notice by id from the DATA_PORT service. The content passes through
	 * Tool.disposeText before display, and showContent runs only after all three fields are set.
	 */
	public void getWyggContent(final PropertyAfficheMain activity) {
        RequestParams Params = new RequestParams();
        Params.put("id", activity.id);
		System.out.println(activity.getShareValue("community_id"));
		Constants.httpClient.get(Constants.DATA_PORT + "/find/Notice", Params, new AsyncHttpResponseHandler(){
        @Override
        public void onFailure(Throwable arg0, String arg1) {
        	super.onFailure(arg0, arg1);
        	activity.showToast("连接失败");
        }
        @Override
        public void onSuccess(String arg0) {
        	super.onSuccess(arg0);
			System.out.println(arg0);
            try {
                JSONObject object = new JSONObject(arg0);
                if (object.getString("msg").equals("ok")) {
                    JSONObject item = object.getJSONObject("data");
                    String content = item.getString("content");
                    activity.tv_content.setText(Tool.disposeText(content));
                    activity.tv_title.setText(item.getString("title"));
                    activity.tv_main.setText(item.getString("append_time"));
					activity.showContent();
                }else {
					activity.showToast("网络故障，请稍后重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
				activity.showToast(e.toString());
            }
        }
    });
	}

	/**
	 * Owner-advice detail through fetchData with apiType 0, so a cached issue shows before the
	 * refresh.
	 */
	public void getThinks(final OwnerNewAspirations main, String id) {
		String [] key = {"user_id","issue_id","biotope_id"};
		String [] value= {main.getShareValue("user_id"),id,main.getShareValue("community_id")};
		RequestParams params = MapValue(key,value);
		System.out.println("params-------" + params.toString());
		String method = "ownerAdvise/detail";
        String url = Constants.DATA_URL + method;
        int apiType = 0;
        fetchData(main,url, apiType, key, value);
	}

	/**
	 * Feedback on the same issue bypasses the cache and goes to RETURN_Feedback only when success
	 * is true.
	 */
	public void getThinkFeedback(final OwnerNewAspirations main, String id) {
		String [] key = {"user_id","issue_id"};
		String [] value= {main.getShareValue("user_id"),id};
		RequestParams params = MapValue(key,value);
		System.out.println("params-------" + params.toString());
		String method = "ownerAdvise/feedback";
        String url = Constants.DATA_URL + method;
        Constants.httpClient.get(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				System.out.println(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Feedback(arg0);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

	/**
	 * The three TDS account calls report to the same screen's RETURN_Data: apiType 0 for the list,
	 * 1 for add and 2 for delete.
	 */
	public void tdsListAccount(final BaseActivity main) {
		String [] key = {"user_id"};
		String [] value= {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"user/tdsListAccount", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 0, false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Posts the account fields from tdsInfo, password included, together with the stored user_id.
	 */
	public void tdsAddAccount(final BaseActivity main, TdsInfo tdsInfo) {
		String [] key = {"user_id","focus_name","tds_id","password","status_id"};
		String [] value= {main.getShareValue("user_id"),tdsInfo.focus_name,tdsInfo.tds_id,tdsInfo.password,tdsInfo.status_id};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.post(Constants.DATA_URL+"user/tdsAddAccount", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 1, false);
					}else {
						main.showToast(json.getString("message"));
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Removes one account by tds_id; a server refusal shows its message and does not call
	 * RETURN_Data.
	 */
	public void tdsDeleteAccount(final BaseActivity main, String tdsId) {
		String [] key = {"user_id","tds_id"};
		String [] value= {main.getShareValue("user_id"),tdsId};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"user/tdsDeleteAccount", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 2, false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

    /**
     * Runs a SOAP 1.0 call on a new thread, because the transport blocks, and reports to handler
     * with what 2. tdsLogin uses what 1, so one Handler can serve both calls.
     */
    public void selectByRsa(final String rsa, final Handler handler) {
        try {
            new Thread() {
                @Override
                public void run() {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "selectByRsa";
                    String endPoint = Constants.SOAP_URL;
                    String soapAction = "http://tempuri.org/selectByRsa";
                    SoapObject rpc = new SoapObject(nameSpace, methodName);
                    rpc.addProperty("rsa", rsa);// 设置调用WebService接口需要传入的参数
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
                    envelope.bodyOut = rpc;
                    // 设置是否调用的是.Net开发的WebService
                    envelope.dotNet = true;
                    envelope.setOutputSoapObject(rpc);
                    HttpTransportSE transport = new HttpTransportSE(endPoint);

                    // A failed call is only printed, and execution goes on to read the envelope.
                    try {
                        // 调用WebService
                        transport.call(soapAction, envelope);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 获取返回的数据
                    SoapObject object = (SoapObject) envelope.bodyIn;
                    // 获取返回的结果（调用失败时为 null，handler 按失败处理）
                    String result = object == null ? null : object.getProperty(0).toString();

                    // sendMessage hands the result to the handler's own thread, where the screen
                    // can update its views.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends uName and pwd to the SOAP login method on a worker thread. The first property of the
	 * reply becomes msg.obj, with what 1.
	 */
	public void tdsLogin(final String uid, final String pwd, final Handler handler) {
		try {
			new Thread() {
				@Override
				public void run() {
		    		String nameSpace = "http://tempuri.org/";
					String methodName = "login";
					String endPoint = Constants.SOAP_URL;
					String soapAction = "http://tempuri.org/login";
					SoapObject rpc = new SoapObject(nameSpace, methodName);
					rpc.addProperty("uName", uid);// 设置需调用WebService接口需要传入的两个参数
					rpc.addProperty("pwd", pwd);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
					envelope.bodyOut = rpc;
					// 设置是否调用的是.Net开发的WebService
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					HttpTransportSE transport = new HttpTransportSE(endPoint);

					try {
						// 调用WebService
						transport.call(soapAction, envelope);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 获取返回的数据
					SoapObject object = (SoapObject) envelope.bodyIn;
					// 获取返回的结果（调用失败时为 null，handler 按失败处理）
					String result = object == null ? null : object.getProperty(0).toString();

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
	    	}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists jobs for the current community by parent and child position type, answered with
	 * apiType 2; recruitDetail answers with 1.
	 */
	public void recruitList(final BaseActivity main, String type_pid, String type_id) {
		String[] key = {"user_id","biotope_id","position_type_pid","position_type_id"};
		String[] value = {main.getShareValue("user_id"),main.getShareValue("community_id"),type_pid,type_id};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"recruit/recruitList", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 2, false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 招聘详情
	 */
	public void recruitDetail(final BaseActivity main, Integer recruitId) {
		String[] key = {"user_id","recruit_id"};
		// recruitId becomes text by concatenation, so a null Integer is sent as the text null.
		String[] value = {main.getShareValue("user_id"),"" + recruitId};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"recruit/recruitDetail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 1, false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 招聘应聘
	 */
	public void addRecruitResume(final ZhaogongDetailActivity main, RecruitResume resume, int type) {
		String[] key;
		String[] value;
		// type 1 sends the short form of five fields. Any other type adds sex, age, hometown,
		// education and is_work, turning the numeric fields into text by concatenation.
		if (type == 1) {
			key = new String[]{"user_id","company_id", "recruit_id", "resume_name", "mobile"};
			value = new String[]{main.getShareValue("user_id"), "" + resume.company_id, "" + resume.recruit_id,
					resume.resume_name, resume.mobile};

		} else {
			key = new String[]{"user_id","company_id", "recruit_id", "resume_name", "mobile", "sex", "age", "hometown","education", "is_work"};
			value = new String[]{main.getShareValue("user_id"), "" + resume.company_id, "" + resume.recruit_id,
					resume.resume_name, resume.mobile, "" + resume.sex, "" + resume.age, resume.hometown,
					resume.education, "" + resume.is_work};
		}
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"recruit/addRecruitResume", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.showToast("应聘成功");
						// cleanTexts runs whether the server accepts or refuses, so the form is
						// cleared either way; only a JSON error leaves the input in place.
						main.cleanTexts();
					}else {
						main.showToast(json.getString("message"));
						main.cleanTexts();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 学校列表
	 */
	public void schoolList(final BaseActivity main) {
		// School list for the current community with level_id 0, answered with apiType 0.
		String[] key = {"user_id","biotope_id","level_id"};
		String[] value = {main.getShareValue("user_id"), main.getShareValue("community_id"), "0"};
		RequestParams params = MapValue(key,value);
		Constants.httpClient.get(Constants.DATA_URL+"video/schoolList", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				main.showToast("连接失败！"+arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						main.RETURN_Data(arg0, 0, false);
					}else {
						main.showToast(json.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 学校图片列表
	 */
	public void getBanner(BaseActivity activity, int schoolId){
		// School images by school id, answered with apiType 1 on the same screen that receives
		// comments as 0 and details as 2.
		String[] key = {"user_id","school_id"};
		String[] value = {activity.getShareValue("user_id"), schoolId +""};
		RequestParams params = MapValue(key,value);
		String method = "video/schoolImg";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						activity.RETURN_Data(arg0, 1, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 学校评论列表
	 */
	public void schoolCommentList(BaseActivity activity,int school_id){
		// Comment list for one school; a failure and success false are both silent.
		String[] key = {"user_id", "school_id"};
		String[] value = {activity.getShareValue("user_id"), school_id + ""};
		RequestParams params = MapValue(key, value);
		String method = "video/schoolCommentList";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						activity.RETURN_Data(arg0, 0, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 学校详情
	 */
	public void schoolInfo(BaseActivity activity,int school_id){
		// School detail, logged under the tag bypx and answered with apiType 2.
		String[] key = {"user_id", "school_id"};
		String[] value = {activity.getShareValue("user_id"), school_id + ""};
		RequestParams params = MapValue(key, value);
		String method = "video/schoolInfo";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				Log.v("bypx", arg0.toString() + "============================");
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success == true) {
						activity.RETURN_Data(arg0, 2, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发表学校评论
	 */
	public void addSchoolComment(SchoolDetail activity, String content, int school_id){
		// On success the reply is also passed on as apiType 3 after the toast and the clearing; a
		// refusal only shows the message and clears the input.
		String[] key = {"user_id", "school_id", "comment_content"};
		String[] value = {activity.getShareValue("user_id"), school_id + "", content};
		RequestParams params = MapValue(key, value);
		String method = "video/addSchoolComment";
		Constants.httpClient.get(Constants.DATA_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						activity.showToast("评论成功");
						activity.cleanTexts();
						activity.RETURN_Data(arg0, 3, false);
					}else {
						activity.showToast(json.getString("message"));
						activity.cleanTexts();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 判断是否小区为失业人员
	 */
	public void judgeUnemployed(final NavigationBaozhanfangView main, final LinearLayout btn40){
		// The button is disabled before the request and re-enabled on both success and failure, so
		// it cannot start a second check while one is pending.
		btn40.setClickable(false);
		String[] key = {"user_id"};
		String[] value = {main.getShareValue("user_id")};
		RequestParams params = MapValue(key,value);
		String method = "unemployed/judgeUnemployed";
		// Uses Constants.Test_URL as the base rather than DATA_URL.
		Constants.httpClient.get(Constants.Test_URL + method, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0,arg1);
				btn40.setClickable(true);
			}
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				btn40.setClickable(true);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					boolean success = json.getBoolean("success");
					if (success==true) {
						// result is read as a boolean and passed to toUnemploy; success false
						// leaves the screen as it is.
						main.toUnemploy(json.getBoolean("result"));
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
