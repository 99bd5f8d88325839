/*
 * Each call builds its own formatter, so no formatter is shared between threads.
 */
package com.velvilor.vctaa.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具：服务器的时间为秒
 */
public class GetTimeUtil {

	/**
	 * 秒数转为 "yyyy-MM-dd HH:mm"
	 */
	public static String getTime(int seconds) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 1000L makes the product a long; in int, any seconds value above 2147483 would overflow.
		return sf.format(new Date(seconds * 1000L));
	}
}
