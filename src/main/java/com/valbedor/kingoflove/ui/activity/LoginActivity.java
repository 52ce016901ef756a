/*
 * Phone-number login screen. One button asks the presenter for a code for the entered number
 * (getYzm), and the other logs in with number and code (login). Both requests answer through the
 * same showResult and showError callbacks, so the type field records which request is pending. A
 * successful login stores the returned user fields in the Contexts.SPNAME preferences and starts
 * MainActivity. Asking for a code also starts a 60-second TimeCount, kept in a static field so
 * timeCancle can stop it from outside.
 */
package com.valbedor.kingoflove.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.ResponseBean;
import com.valbedor.kingoflove.presenter.LoginPresenter;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

public class LoginActivity extends MvpActivity<LoginPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pass)
    EditText etPass;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    private Intent intent;
    private SharedPreferences sp;
    private Handler handler = new Handler();
    /**
     * Posted to the handler when a code is requested, it starts the countdown, so time must
     * already be set by initViews.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time.start();
        }
    };
    private String phone = "";
    private String yzm = "";

    @Override
    public void showError(String msg) {
        dismissProgressDialog();
        // The message text is ignored: every failure shows the same Toasts.clientEx notice after
        // the progress dialog is cleared.
        Toasts.clientEx(this);
    }

    /**
     * 类型 1、获取验证码
     * 2、登陆验证
     */
    private int type = 0;

    @Override
    public void showResult(Object msg) {
        dismissProgressDialog();
        // The presenter's result is cast to ResponseBean, so any other type throws
        // ClassCastException.
        ResponseBean response = (ResponseBean) msg;
        if (response.isStutic()) {
            // type 0 means no request was sent. It matches no case in either switch, so nothing is
            // shown.
            switch (type) {
                case 1:
                    Toasts.show(this, "验证码发送成功");
                    break;
                case 2:
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(Contexts.UID, response.getUser().getUserid());
                    editor.putString(Contexts.UNAME, response.getUser().getUsername());
                    editor.putString(Contexts.UIMG, response.getUser().getUserImages());
                    editor.putString(Contexts.UPHONE, response.getUser().getUserphone());
                    editor.putString(Contexts.INVITE, response.getUser().getInviterUserId());
                    editor.putInt(Contexts.ISDIARY, response.getUser().getIsDiary());
                    // commit() writes synchronously, so the user fields are stored before
                    // MainActivity starts.
                    editor.commit();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    Toasts.show(this, "获取验证码失败");
                    break;
                case 2:
                    Toasts.show(this, "登陆失败");
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.layout_login);
        setStatusBarColor(R.color.tobar_color);
        intent = new Intent();
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        // 60000 ms in all with a tick every 1000 ms, so the code button counts down once per
        // second for a minute.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void initData() {
        tvTobTitle.setText("登陆账户");
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @OnClick({R.id.iv_tob_back, R.id.tv_login, R.id.tv_yzm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tob_back:
                finish();
                break;
            case R.id.tv_login:
                phone = etPhone.getText().toString().trim();
                yzm = etPass.getText().toString().trim();
                // Only the trimmed length is checked: exactly 11 characters passes, and 10 or 12
                // are rejected before any request.
                if (phone.length() != 11) {
                    Toasts.show(this, "手机号有误");
                    return;
                }
                if (yzm.equals("")) {
                    Toasts.show(this, "验证码不能为空");
                    return;
                }
                // Set before the request so the callback can tell a login reply from a code reply.
                type = 2;
                showProgressDialog();
                mvpPresenter.login(phone, yzm);
                break;
            case R.id.tv_yzm:
                phone = etPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    Toasts.show(this, "手机号有误");
                    return;
                }
                // The countdown starts as soon as the code is requested, before the reply arrives.
                handler.post(runnable);
                type = 1;
                showProgressDialog();
                mvpPresenter.getYzm(phone);
                break;
        }
    }

    /**
     * Drives the code button while waiting: it is unclickable and counting on each tick, and
     * clickable again with its label restored on finish.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            tvYzm.setText("获取验证码");
            tvYzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvYzm.setClickable(false);
            // Integer division drops the remainder, e.g. 4500 ms left shows "4 S".
            tvYzm.setText((millisUntilFinished / 1000) + " S");
        }
    }

    /**
     * Static, so every LoginActivity instance shares it, and each initViews replaces it with a new
     * timer.
     */
    private static LoginActivity.TimeCount time;

    /**
     * Cancels the current countdown. time is null until some LoginActivity has run initViews, so
     * an earlier call throws NullPointerException.
     */
    public static void timeCancle() {
        time.cancel();
    }
}
