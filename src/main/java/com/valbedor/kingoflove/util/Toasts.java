/*
 * Shows short toasts, either with caller text or with a fixed network-error message.
 */
package com.valbedor.kingoflove.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

	/**
	 * Static and non-final, so any code can reassign it at runtime.
	 */
	public static String	BASE_URL    = "http://192.168.1.107";

	public static void show(Context context, String detail) {
		Toast.makeText(context, detail, Toast.LENGTH_SHORT).show();
	}

	public static void clientEx(Context context) {
		Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
	}
}
