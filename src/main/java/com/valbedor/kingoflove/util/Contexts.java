/*
 * Groups static key strings, one of them SPNAME, and an int code, plus helpers that return the
 * current local year, month and day of month as integers.
 */
package com.valbedor.kingoflove.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Contexts {

	public static String SPNAME = "userInfo";
	public static String UID = "uid";
	public static String UNAME = "uname";
	public static String UIMG = "uimg";
	public static String UPHONE = "uphone";
	public static String CITY = "city";
	public static String INVITE = "invite";
	public static String LON = "lon";
	public static String LA = "la";
	public static String ISNEEDCHECK = "isNeedCheck";
	public static String ISDIARY = "isDiary";

	/**
	 * Unlike the key strings above, this value is final.
	 */
	public static final int CHEKCITY = 1000;

	/**
	 * Formats the current time with a new formatter on each call and parses the digits back to an
	 * int.
	 */
	public static int getYear() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		return Integer.parseInt(formatter.format(currentTime));
	}

	public static int getMonth() {

		Date currentTime = new Date();
		// Month is 1-based here, e.g. March gives 3, unlike Calendar.MONTH which would give 2.
		SimpleDateFormat formatter = new SimpleDateFormat("MM");
		return Integer.parseInt(formatter.format(currentTime));
	}

	/**
	 * Day of month, e.g. "05" parses to 5; each getter builds its own Date, so separate calls to
	 * getYear, getMonth and getDates made around midnight can come from two different days.
	 */
	public static int getDates() {

		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		return Integer.parseInt(formatter.format(currentTime));
	}
}
