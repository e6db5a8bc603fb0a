/*
 * Turns async HTTP callbacks into DataProcessor calls. On success the body is parsed as JSON: a
 * true success flag caches the raw text under the cache key, when one is given, and then passes it
 * on with the stored type; a false flag only toasts the server's message. Failures are toasted and
 * forwarded when a processor is set.
 */
package com.drasarel.hmy.http;

import android.text.TextUtils;

import com.drasarel.hmy.application.MyApplication;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpResponseHandler extends AsyncHttpResponseHandler{
	private DataProcessor _dp;
	private int _type;
	private String _cacheKey;

	public BaseHttpResponseHandler(DataProcessor dp, int type, String cacheKey) {
		init(dp, type, cacheKey);
	}
	
	public BaseHttpResponseHandler(DataProcessor dp, int type) {
		init(dp, type, null);
	}

	public BaseHttpResponseHandler(DataProcessor dp) {
		// Type 0 and no cache key, so responses are passed on but never cached.
		init(dp, 0, null);
	}
	
	protected void init(DataProcessor dp, int type, String cacheKey) {
		this._dp = dp;
		this._type = type;
		this._cacheKey = cacheKey;
	}

	@Override
	public void onFailure(Throwable error, String msg) {
		super.onFailure(error, msg);
		if (this._dp != null) {
			this._dp.showToast("连接失败！"+msg);
			this._dp.onFailure(error, msg);
		}
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		System.out.println(response);
		try {
			JSONObject json = new JSONObject(response);
			boolean isSuccess = json.getBoolean("success");
			if (isSuccess) {
				//写入缓存
				if(!TextUtils.isEmpty(_cacheKey))
					MyApplication.putStringCache(_cacheKey,response);
				this._dp.RETURN_Data(response, this._type, false);
			}
			else{
				this._dp.showToast(json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
