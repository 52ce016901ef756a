/*
 * A two-button confirm dialog configured through chained setters before it is shown. onCreate
 * fills the layout from the stored texts and sends both button taps to one handler, which tells
 * the listener which button was pressed. The dialog never dismisses itself: the listener receives
 * the dialog and decides whether to close it.
 */
package com.valbedor.kingoflove.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbedor.kingoflove.R;

/**
 * Confirm dialog with a title, a message and two buttons. Both buttons report to the
 * OnCloseListener, which decides whether to dismiss.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private final String content;
    private final OnCloseListener listener;
    private String title;
    private String positiveName;
    private String negativeName;

    /**
     * The theme goes to Dialog, and the message and listener are fixed here. The title and button
     * names are read only in onCreate, so setting them after the dialog is first shown has no
     * effect.
     */
    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        TextView titleTxt = findViewById(R.id.tv_commom_title);
        TextView contentTxt = findViewById(R.id.tv_commom_content);
        TextView submitTxt = findViewById(R.id.tv_commom_submit);
        TextView cancelTxt = findViewById(R.id.tv_commom_cancel);
        contentTxt.setText(content);
        // A null text leaves the layout's default title or button label in place.
        if (title != null) {
            titleTxt.setText(title);
        }
        if (positiveName != null) {
            submitTxt.setText(positiveName);
        }
        if (negativeName != null) {
            cancelTxt.setText(negativeName);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // confirm is true for the submit view and false for any other view, which here means
            // cancel.
            listener.onClick(this, v.getId() == R.id.tv_commom_submit);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
