/*
 * Builds a modal update prompt from layout_update_dialog, with a text area set by setContent and
 * two buttons that both close it. Callers construct it, call builder() to inflate the layout and
 * wire the buttons, then call setContent and showDialog. setContent before builder() has no
 * TextView to write to. Touching outside does not close the dialog, and only the download button
 * notifies the optional listener.
 */
package com.valbedor.kingoflove.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbedor.kingoflove.R;

public class UpdateDialog extends Dialog {

    Context context;
    TextView desTextView;

    public UpdateDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        initAttrs();
    }

    private void initAttrs() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * Returns this so construction, builder() and the later calls can be chained. The window is
     * stretched to full width with wrapped height only after setContentView has attached the view.
     */
    public UpdateDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_dialog, null);

        desTextView = view.findViewById(R.id.tv_content);

        // 定义Dialog布局和参数
        setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies. With no listener set, the button only closes the
                // dialog.
                dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick();
                }
            }
        });

        return this;
    }

    /**
     * 设置内容
     */
    public void setContent(String description) {
        desTextView.setText(description);
    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // A dialog already on screen is closed first and then shown again.
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    /**
     * 隐藏Dialog
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }

    private OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
}
