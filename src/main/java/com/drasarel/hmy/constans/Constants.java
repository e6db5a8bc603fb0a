package com.drasarel.hmy.constans;

import com.drasarel.hmy.http.HttpEncryption;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.orders.info.OnlineOrders_Info;
import com.drasarel.hmy.trp.TemporaryresidencepermitDetails_dinfo;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 全局常量与共享状态。
 * 服务器地址都由一个设置得出：系统属性 hmy.server（默认本机的替身服务器 http://127.0.0.1:8090）。
 */
public class Constants {

	/** 服务器根地址 */
	public static String SERVER = System.getProperty("hmy.server", "http://127.0.0.1:8090");

	/** 新接口（带签名），以 "/" 结尾 */
	public static String Official_URL = SERVER + "/api/";
	public static String Test_URL = SERVER + "/test/api/";
	/**
	 * Points at the official base; replacing it with Test_URL redirects every request built from
	 * DATA_URL.
	 */
	public static String DATA_URL = Official_URL;
	/** 旧接口 {error, msg, data}，不以 "/" 结尾 */
	public static String DATA_PORT = SERVER + "/port";
	/** 快递柜接口 {code, msg, body} */
	public static String NIAO_PORT = SERVER + "/niao";
	/** 分片上传 */
	public static String UPLOAD_PORT = SERVER + "/upload";
	/** 文件下载前缀 */
	public static String DOWNLOAD_URL = SERVER + "/files/";
	public static String DOWNLOAD_PORT = SERVER + "/files/";
	/** 体检 SOAP 服务（命名空间 http://tempuri.org/） */
	public static String SOAP_URL = SERVER + "/soap";
	/** 小区烟雾报警网关（局域网 UDP）地址：系统属性 hmy.gateway，默认本机 */
	public static String GATEWAY = System.getProperty("hmy.gateway", "127.0.0.1");

	public static String api_key = "hmy";
	/** 应用版本标识，对应 loading_bg_、tab_logo_ 等图片 */
	public static String flag = "hmy";
	/** 切换小区的广播 */
	public static String biotope_reciver = "com.drasarel.hmy.biotope_reciver";

	/**
	 * These start as null or zero until assigned at run time.
	 */
	public static String user_id;
	public static String version_flag;
	public static String app_version;
	public static int app_version_no;

	public static int Width;
	public static int Height;
	public static int home_page_height;
	public static int img_height;

	/** 求助位置 */
	public static double jingdu;
	public static double weidu;
	public static String help_address;

	public static TemporaryresidencepermitDetails_dinfo info;
	public static OnlineOrders_Info OnOr_data;

	public static HttpEncryption httpEncryption = new HttpEncryption();
	public static AsyncHttpClient httpClient = new AsyncHttpClient();
	public static HttpMain httpMain = new HttpMain();

	/**
	 * Returns the one shared client, so settings made on it reach every caller.
	 */
	public static AsyncHttpClient getHttpClient() {
		return httpClient;
	}
}
