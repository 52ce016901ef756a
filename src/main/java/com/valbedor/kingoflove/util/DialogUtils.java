/*
 * Wraps AlertDialog.Builder and DatePickerDialog so callers can show common dialogs in one call.
 * The variants differ by whether they show a title, one or two buttons, Chinese or English labels,
 * a list, or a custom view. Most of them make the dialog non-cancelable, so it closes only through
 * a button. Button listeners go straight to the builder, and a button with a null listener just
 * dismisses the dialog.
 */
package com.valbedor.kingoflove.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

public class DialogUtils {

	/**
	 * Shows fixed demo title and message text with two buttons that only close it; it takes no
	 * caller text.
	 */
	public static void showDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Material Design Dialog");
		builder.setMessage("这是android.support.v7.app.AlertDialog 中的样式");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	/**
	 * Non-cancelable, so back press and outside touches do not close it; the single confirm button
	 * has no listener and is the only way out.
	 */
	public static void showSingleWithTitleAndMessageDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setCancelable(false).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * The confirm button is the only way to close this dialog, so onClickListener is the one place
	 * to react.
	 */
	public static void showSingleWithMessageDialog(Context context, String message,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false).setPositiveButton("确定", onClickListener)
				.show();
	}

	/**
	 * Same as the overload above, but with a caller-chosen confirm label.
	 */
	public static void showSingleWithMessageDialog(Context context, String message, String sureText,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(sureText, onClickListener).show();
	}

	/**
	 * The cancel button has no listener and only dismisses; onClickListener fires for confirm
	 * only.
	 */
	public static void showDoubleWithMessageDialog(Context context, String message,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false).setNegativeButton("取消", null)
				.setPositiveButton("确定", onClickListener).show();
	}

	public static void showDoubleWithTitleAndMessageDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton("取消", null).setPositiveButton("确定", onClickListener).show();
	}

	/**
	 * Lets the caller react to cancel as well, since the dialog cannot be closed any other way.
	 */
	public static void showDoubleWithMessageDialog(Context context, String message,
			DialogInterface.OnClickListener onCancelClickListener, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setNegativeButton("取消", onCancelClickListener).setPositiveButton("确定", onClickListener).show();
	}

	/**
	 * isEnglish picks the button labels, e.g. true gives Cancel and Ok, false the Chinese pair
	 * used elsewhere in this class.
	 */
	public static void showDoubleWithMessageDialog(Context context, String message, boolean isEnglish,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setNegativeButton(isEnglish ? "Cancel" : "取消", null)
				.setPositiveButton(isEnglish ? "Ok" : "确定", onClickListener).show();
	}

	/**
	 * Uses message as the title and shows the caller's EditText; the caller reads its text in
	 * onClickListener. This dialog stays cancelable, so closing it by back press calls neither
	 * listener, and a view that already has a parent cannot be attached.
	 */
	public static void showInputDialog(Context context, String message, EditText editText,
			DialogInterface.OnClickListener onCancelClickListener, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setTitle(message).setView(editText)
				.setNegativeButton("取消", onCancelClickListener).setPositiveButton("确定", onClickListener).show();
	}

	/**
	 * Cancelable like the input dialog; the caller reads the custom view's state inside
	 * onClickListener.
	 */
	public static void showCustomViewDialog(Context context, String message, View view,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setTitle(message).setView(view).setNegativeButton("取消", null)
				.setPositiveButton("确定", onClickListener).show();
	}

	/**
	 * Opens on today's date; Calendar.MONTH is 0-based, the same convention DatePickerDialog uses,
	 * so no adjustment is made.
	 */
	public static void showDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * The listener's which argument is the index into titles, e.g. 0 for titles[0]; choosing an
	 * item dismisses the list.
	 */
	public static void showSingleSelectedDialog(Context context, String[] titles,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(context).setItems(titles, onClickListener).show();
	}
}
