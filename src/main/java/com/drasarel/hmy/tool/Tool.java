/*
 * Static helpers. The JSON methods accept either the newer result key or the older data key and
 * turn any parse failure into null, so callers only need to test for null.
 */
package com.drasarel.hmy.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;

/**
 * 通用工具：解析接口返回、拨号、摘要等
 */
public class Tool {

	/**
	 * 取返回中 result 数组的文本，没有时取旧接口的 data 数组；都没有或无法解析时返回 null
	 */
	public static String getJsonDataArray(String json) {
		String array = getJsonDataArray(json, "result");
		return array != null ? array : getJsonDataArray(json, "data");
	}

	/**
	 * 取返回中 key 对应数组的文本，没有或无法解析时返回 null
	 */
	public static String getJsonDataArray(String json, String key) {
		// Any exception thrown while parsing or reading the key yields null instead of reaching
		// the caller.
		try {
			JSONArray array = JSON.parseObject(json).getJSONArray(key);
			return array == null ? null : array.toJSONString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取返回中 result 对象的文本，没有时取旧接口的 data 对象；都没有或无法解析时返回 null
	 */
	public static String getJsonDataObject(String json) {
		try {
			JSONObject object = JSON.parseObject(json);
			JSONObject data = object.getJSONObject("result");
			if (data == null) {
				data = object.getJSONObject("data");
			}
			return data == null ? null : data.toJSONString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 把标签中字母、数字、下划线、汉字以外的字符换成下划线（推送标签只认这些字符）
	 */
	public static String disposeUnderline(String text) {
		// Here Java's \w covers only ASCII letters, digits and underscore, so "a-b c" becomes
		// "a_b_c".
		return text == null ? null : text.replaceAll("[^\\w\\u4e00-\\u9fa5]", "_");
	}

	/**
	 * SHA1 摘要，小写十六进制
	 */
	public static String SHA1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff avoids sign extension, so each byte prints as exactly two
				// digits and the result always has 40 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 公告正文是 HTML，转成可显示的文字；纯文本的换行保留
	 */
	public static CharSequence disposeText(String text) {
		if (!text.contains("<")) {
			// CRLF is collapsed first so each line break becomes a single <br>, e.g. "a\r\nb"
			// becomes "a<br>b".
			text = text.replace("\r\n", "\n").replace("\n", "<br>");
		}
		return Html.fromHtml(text);
	}

	/**
	 * 拨打电话
	 */
	public static void Call(Context context, String phone) {
		// ACTION_CALL dials at once without showing the dialer screen, and it needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
