/*
 * Formats millisecond durations as minutes:seconds, and epoch milliseconds as dates using a
 * caller-supplied SimpleDateFormat pattern.
 */
package com.symeza.lihan.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class DateUtils {

	/**
	 * 将毫秒转换为 分:秒 格式，方便显示
	 */
	public static String formatTime(long ms) {
		String min = String.valueOf(ms / (60 * 1000));// 分
		String s = String.valueOf(ms % (60 * 1000));// 不足一分钟的毫秒数

		if (min.length() < 2) {
			min = 0 + "" + ms / (60 * 1000);
		} else {
			min = ms / (60 * 1000) + "";
		}
		// Left-pads the leftover milliseconds to five digits so the first two characters are whole
		// seconds; e.g. 65432 ms gives min "01", s "05432", result "01:05".
		if (s.length() == 4) {
			s = 0 + "" + (ms % (60 * 1000));
		} else if (s.length() == 3) {
			s = 0 + "" + 0 + (ms % (60 * 1000));
		} else if (s.length() == 2) {
			s = 0 + "" + 0 + 0 + (ms % (60 * 1000));
		} else if (s.length() == 1) {
			s = 0 + "" + 0 + 0 + 0 + (ms % (60 * 1000));
		}

		return min + ":" + s.trim().substring(0, 2);
	}
	
	/**
	 * 时间格式化
	 * @param pattern format pattern: "yyyyMMdd"
	 */
	public static String formatTime(long millis,String pattern ) {
		// Builds a new formatter on each call, so the default locale and time zone apply.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(millis));
    }

}
