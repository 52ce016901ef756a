/*
 * Closes the soft keyboard for a window.
 */
package com.valbedor.kingoflove.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

public class KeyBoard {

    /**
     * Hides the soft keyboard if a view of the window holds the focus.
     */
    public static void hideSoftInput(Activity activity, Window window) {
        View view = window.getCurrentFocus();
        // With no focused view, the decor view's token is used instead; it belongs to the same
        // window, so the hide request still reaches it.
        if (view == null) {
            view = window.getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves open a keyboard the user forced open.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
