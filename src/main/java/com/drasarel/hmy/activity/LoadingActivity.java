/*
 * Splash screen: loads the saved user ID from the "fxhmy" preferences into Constants.user_id and
 * fades the background from 0.3 to full opacity over four seconds. When the fade ends, a saved
 * user goes straight to goToHome. With no saved user, the screen first registers the device
 * through tryIt, then stores community data from listBiotope. goToHome opens ScrollLayoutActivity
 * on the first launch for each version code and user pair, and MainActivity otherwise. Version
 * name and code are also copied into Constants along the way.
 */
package com.drasarel.hmy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.http.HttpMain;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class LoadingActivity extends Activity {
    /**
     * Background image is the drawable named "loading_bg_" + Constants.flag, looked up by
     * getImgRes.
     */
    private RelativeLayout bg;
    private Class<?> cls;
    /**
     * Prebuilt Intent for MainActivity, used by goToHome when this is not the first launch.
     */
    private Intent intent;
    private static String tag="LoadingActivity";
    private AlphaAnimation animation;

    private SharedPreferences preferences;
    /**
     * Shared by both network callbacks and goToHome; each batch of writes is followed by its own
     * commit.
     */
    SharedPreferences.Editor editor;

    /**
     * An empty string means no user is saved; the tryIt success handler updates it.
     */
    private String user_id;//用户ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        preferences = getSharedPreferences("fxhmy", Context.MODE_PRIVATE);

        editor = preferences.edit();

        // Defaults to "" when the key is absent, which sends onAnimationEnd down the registration
        // path.
        user_id=preferences.getString("user_id", "");

        Constants.user_id=user_id;

        init();

        // The returned name is ignored; the call is made for its side effect of setting
        // Constants.app_version.
        getVersionName();
    }

    private void init() {
        bg = (RelativeLayout) findViewById(R.id.bg);
        // getIdentifier yields 0 when no drawable with that name exists.
        bg.setBackgroundResource(getImgRes("loading_bg_"));
        cls = MainActivity.class;
        intent = new Intent(this, cls);
        animation = new AlphaAnimation(0.3f, 1f);
        // All navigation waits for onAnimationEnd, so the splash stays at least 4000 ms even when
        // a user is already saved.
        animation.setDuration(4000);
        bg.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // With no saved user, registration runs: first tryIt with the device ID, then
                // listBiotope for the new user. goToHome is reached only when both responses
                // report success. On a failed request, success=false or a parse error, the screen
                // stays on the splash; a failed request also shows 连接失败 with its error.
                if("".equals(user_id)){//无用户数据，则获取

                    // The device ID from TelephonyManager is sent as user_uid, which the tryIt
                    // request uses to register this device.
                    String user_uid=getTelephonyDeviceId();

                    // Keys and values are paired by array index when HttpMain.MapValue builds the
                    // request parameters.
                    String[] key={"user_uid"};
                    String[] value={user_uid};

                    RequestParams params= HttpMain.MapValue(key,value);

                    System.out.println(params.toString());
                    Constants.httpClient.get(Constants.DATA_URL+"user/tryIt", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    Toast.makeText(LoadingActivity.this, "连接失败！" + content, Toast.LENGTH_LONG).show();
                                }
                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);

                                    System.out.println(content);

                                    try {
                                        // A missing "success" or "result" key throws
                                        // JSONException, which the catch below only logs, so
                                        // navigation never happens.
                                        Boolean success=new JSONObject(content).getBoolean("success");
                                        if(success){

                                            JSONObject result=new JSONObject(content).getJSONObject("result");

                                            //获取用户ID和状态值

                                            editor.putString("user_id",result.getString("userId"));
                                            editor.putString("status_id", result.getString("statusId"));//保存用户状态

                                            // The field and the global are updated together so
                                            // that goToHome builds its first-launch key with the
                                            // new ID.
                                            Constants.user_id=user_id=result.getString("userId");
                                            // Committed before the second request, so the ID
                                            // survives even if listBiotope fails; the next launch
                                            // then finds a non-empty user_id and skips
                                            // registration.
                                            editor.commit();


                                            String[] key={"user_id"};
                                            String[] value={result.getString("userId")};

                                            RequestParams params= HttpMain.MapValue(key,value);


                                            // Second request, keyed by the new user ID, fetches
                                            // the community list for that user.
                                            Constants.httpClient.get(Constants.DATA_URL + "biotope/listBiotope",
                                                    params, new AsyncHttpResponseHandler() {

                                                        @Override
                                                        public void onFailure(Throwable error,
                                                                              String content) {

                                                            super.onFailure(error, content);
                                                            Toast.makeText(LoadingActivity.this, "连接失败！" + content, Toast.LENGTH_LONG).show();
                                                        }

                                                        @Override
                                                        public void onSuccess(String content) {

                                                            super.onSuccess(content);

                                                            System.out.println(content);
                                                            try {
                                                                JSONObject json=new JSONObject(content);
                                                                boolean success=json.getBoolean("success");
                                                                if(success){

                                                                    //保存小区信息
                                                                    String community_id="3";//默认社区ID

                                                                    // Defaults used when the result array is missing or
                                                                    // empty: community "3" with empty name, version flag
                                                                    // and region.
                                                                    String biotope_name="";//默认社区NAME
                                                                    String version_flag="";//版本标识符
                                                                    String political_name="";//地域标识符

                                                                    // optJSONArray returns null instead of throwing when
                                                                    // "result" is absent or not an array; the null check
                                                                    // below covers that case.
                                                                    JSONArray array=json.optJSONArray("result");

                                                                    if(array!=null && array.length()>0)
                                                                    {
                                                                        // Only the first entry is used; any further
                                                                        // communities in the array are ignored.
                                                                        community_id=array.getJSONObject(0).getString("biotope_id");

                                                                        biotope_name=array.getJSONObject(0).getString("biotope_name");
                                                                        version_flag=array.getJSONObject(0).getString("version_flag");
                                                                        political_name=array.getJSONObject(0).getString("political_name");

                                                                    }

                                                                    // All four values are written even when they are
                                                                    // still the defaults, which overwrites anything
                                                                    // stored earlier.
                                                                    editor.putString("version_flag", version_flag);//保存版本标识符

                                                                    editor.putString("political_name",political_name);//保存地域标识符

                                                                    editor.putString("community_id", community_id);
                                                                    editor.putString("community_name", biotope_name);

                                                                    editor.commit();

                                                                    // This is the only point on the registration path
                                                                    // that leaves the splash; every other outcome keeps
                                                                    // it on screen.
                                                                    goToHome();

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });


                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                }else{

                    // A saved user skips all network calls.
                    goToHome();

                }


            }
        });
    }

    /**
     * Builds a key from the version code and user ID, e.g. "FIRST_12_abc" for version 12 and user
     * "abc". The missing key defaults to true, so the first call for that pair opens
     * ScrollLayoutActivity and stores false; later calls open MainActivity. A new version code or
     * a different user shows the scroll screen again. Both branches finish the splash so it is
     * removed from the back stack.
     */
    private void goToHome()
    {
        // If the version lookup fails, getVersionCode returns 0 and the key becomes "FIRST_0_"
        // plus the user ID.
        String key = "FIRST_" + getVersionCode() + "_" + user_id ;
        boolean firstUse = preferences.getBoolean(key, true);
        if(firstUse) {
            // The false flag is committed before starting the next screen so it is stored even if
            // the app closes right away.
            editor.putBoolean(key, false).commit();
            Intent intentScroll = new Intent(this, ScrollLayoutActivity.class);
            startActivity(intentScroll);
            finish();
        }else{
            startActivity(intent);
            finish();
        }

    }

    /**
     * 获取设备ID
     * @return
     */
    private String getTelephonyDeviceId() {

        TelephonyManager tm = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        return tm.getDeviceId();
    }

    private int getVersionCode() {
        int i = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            // Also publishes the version code through Constants.app_version_no; on
            // NameNotFoundException the method logs the error and returns 0.
            Constants.app_version_no = info.versionCode;
            i = Constants.app_version_no;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "", e);
        }
        return i;
    }

    /**
     * 获取版本名称
     *
     */
    private String getVersionName() {

        // Returns null, and leaves Constants.app_version unchanged, when the package lookup
        // throws; the exception is swallowed.
        PackageManager manager = this.getPackageManager();

        String version = null;

        try {
            PackageInfo packInfo = manager.getPackageInfo(getPackageName(), 0);

            Constants.app_version = packInfo.versionName;

            version = Constants.app_version;

        } catch (Exception e) {

        }
        return version;
    }

    private int getImgRes(String preName){
        // The resource name is the prefix plus Constants.flag; the result is 0 when no such
        // drawable exists.
        return getResources().getIdentifier(preName + Constants.flag,
                "drawable", getPackageName());
    }
}
