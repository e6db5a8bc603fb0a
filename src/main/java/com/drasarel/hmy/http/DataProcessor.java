package com.drasarel.hmy.http;

/**
 * Callbacks from BaseHttpResponseHandler. type is the value given to that handler's constructor.
 */
public interface DataProcessor {
	/**
	 * 成功返回
	 * @param response
	 * @param type
	 */
	public void RETURN_Data(String response, int type, boolean isCache);
	/**
	 *
	 * 失败返回
	 * @param error
	 * @param response
	 */
	public void onFailure(Throwable error, String response);
	/**
	 * 
	 * 仅提示
	 * @param msg
	 */
	public void showToast(String msg);
}
