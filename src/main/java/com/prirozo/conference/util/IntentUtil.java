/*
 * Launches an activity of class c from context, copying each name/value pair into the Intent as a
 * String extra keyed by its name; the private constructor leaves only the static entry point.
 */
package com.prirozo.conference.util;

import android.content.Context;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtil {

	/**
	 * 新打开窗口的工具类的构造函数
	 */
	private IntentUtil() {
	}

	/**
	 * 通过键值对等方法传递参数到另一窗口
	 * 
	 * @param context
	 *            指定上下文
	 * @param c
	 *            指定窗口
	 * @param arrays
	 *            需要传递的参数
	 */
	public static void startExtrasActivity(Context context, Class c,
			BasicNameValuePair... arrays) {
		Intent intent = new Intent();
		for (int i = 0; i < arrays.length; i++) {
			intent.putExtra(arrays[i].getName(), arrays[i].getValue());
		}
		intent.setClass(context, c);
		context.startActivity(intent);
	}
}
