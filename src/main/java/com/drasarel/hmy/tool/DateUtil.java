/*
 * Thin wrappers over SimpleDateFormat and Calendar that use the device's default time zone and
 * locale. A new formatter is made on each call, so no state is shared between threads.
 */
package com.drasarel.hmy.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按 pattern 格式化毫秒时间
	 */
	public static String getTimeByLongTime(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 按 pattern 格式化当前时间
	 */
	public static String getNowTime(String pattern) {
		return getTimeByLongTime(pattern, System.currentTimeMillis());
	}

	/**
	 * 按 pattern 把字符串解析为日期
	 */
	public static Date getStrToDate(String str, String pattern) throws ParseException {
		// Throws ParseException when the start of str does not fit pattern; any text after a match
		// is ignored.
		return new SimpleDateFormat(pattern).parse(str);
	}

	/**
	 * 月份，从 0 开始
	 */
	public static int getMonth(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.MONTH);
	}

	/**
	 * 当月的第几天
	 */
	public static int getDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
}
