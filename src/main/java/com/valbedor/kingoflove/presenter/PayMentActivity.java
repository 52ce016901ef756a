/*
 * Payment screen that shows the item passed in through intent extras and pays for it with Alipay
 * or WeChat. A click chooses payType, and the pay button sends the encrypted order to
 * PayMnetPresenter. Its reply comes back through showResult, where payType decides how the reply
 * is read. A WeChat reply becomes a PayReq sent by genPayReq; an Alipay reply is paid on a worker
 * thread, and its outcome is posted to mHandler_pay, which opens PayFinishActivity on success.
 * initViews must run before initData, which reads the extras initViews stores.
 */
package com.valbedor.kingoflove.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.alipay.AuthResult;
import com.valbedor.kingoflove.alipay.PayResult;
import com.valbedor.kingoflove.base.MvpActivity;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.AlipayBean;
import com.valbedor.kingoflove.client.bean.WeChatBean;
import com.valbedor.kingoflove.ui.activity.PayFinishActivity;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;
import com.valbedor.kingoflove.util.aes.AESUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayMentActivity extends MvpActivity<PayMnetPresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_tob_back)
    ImageView ivTobBack;
    @BindView(R.id.tv_tob_title)
    TextView tvTobTitle;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_prive)
    TextView tvPrive;
    @BindView(R.id.iv_alipay)
    ImageView ivAlipay;
    @BindView(R.id.cb_alipay_check)
    CheckBox cbAlipayCheck;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.cb_wechat_check)
    CheckBox cbWechatCheck;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    private String id;
    //支付类型
    private String payType = "";
    //微信支付相关
    private WeChatBean weChatBean;
    /**
     * Starts as an empty bean in initViews and is replaced by the data of a successful WeChat
     * reply before genPayReq reads it.
     */
    private WeChatBean.DataBean weChatOrder;
    IWXAPI msgApi;
    private String price;
    private String name;
    private String address;
    private String img;
    private SharedPreferences sp;
    private PayReq req;
    private AlipayBean alipay;
    /**
     * Message.what codes that mHandler_pay switches on.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created once in initViews and reused as the launch intent for PayFinishActivity.
     */
    private Intent intent;

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showResult(Object msg) {
        // The reply is cast according to payType at the time it arrives, so payType must still
        // name the method that made the request; any other payType ignores the reply.
        switch (payType) {
//                微信支付
            case "wxpay":
                weChatBean = (WeChatBean) msg;
                // Only a successful WeChat reply starts the app-side payment; a reply that is not
                // successful is dropped without feedback.
                if (weChatBean.isSuccess()) {
                    weChatOrder = weChatBean.getData();
                    genPayReq();
                }
                break;
//            支付宝支付
            case "alipay":
                alipay = (AlipayBean) msg;
                if (alipay.isSuccess()) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipays = new PayTask(PayMentActivity.this);
                            // payV2 blocks until the payment flow ends and returns its outcome as
                            // a map. That map travels to mHandler_pay inside an SDK_PAY_FLAG
                            // message.
                            Map<String, String> result = alipays.payV2(alipay.getBody(), true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler_pay.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                break;
        }
    }


    @Override
    public void initViews() {
        setStatusBarColor(R.color.tobar_color);
        setContentView(R.layout.activity_payment);
        // The extras read here feed initData; commodityId and price are also reused as the order's
        // commodityId and money.
        id = getIntent().getStringExtra("commodityId");
        price=getIntent().getStringExtra("price");
        name = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");
        img = getIntent().getStringExtra("img");
        sp = getSharedPreferences(Contexts.SPNAME, MODE_PRIVATE);
        weChatOrder = new WeChatBean.DataBean();
        // The WeChat API object is created here but registered only in genPayReq, using the app id
        // from the server's order.
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        intent = new Intent();
    }

    @Override
    public void initData() {
        tvTobTitle.setText("支付");
        // The image extra is a relative path appended to a fixed server base.
        Glide.with(this).load("http://203.0.113.10/"+img).into(ivImg);
        tvName.setText(name);
        tvAddress.setText(address);
        tvPrive.setText("￥"+price);
    }

    @Override
    protected PayMnetPresenter createPresenter() {
        return new PayMnetPresenter(this);
    }

    @OnClick({R.id.rl_alipay,R.id.cb_alipay_check, R.id.rl_wechat,R.id.cb_wechat_check, R.id.tv_pay,R.id.iv_tob_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_alipay:
            case R.id.cb_alipay_check:
                // Tapping either the row or the box picks the method and keeps the two boxes
                // mutually exclusive.
                payType = "alipay";
                cbAlipayCheck.setChecked(true);
                cbWechatCheck.setChecked(false);
                break;
            case R.id.rl_wechat:
            case R.id.cb_wechat_check:
                payType = "wxpay";
                cbAlipayCheck.setChecked(false);
                cbWechatCheck.setChecked(true);
                break;
            case R.id.tv_pay:
                // Builds the order payload for either method: price as money, the item id, and the
                // stored user id (empty when none is saved). It is serialized with Gson and
                // encrypted with AESUtils before reaching the presenter.
                Map map=new HashMap();
                map.put("money",price);
                map.put("commodityId",id);
                map.put("userId",sp.getString(Contexts.UID,""));
                switch (payType) {
//            支付宝支付
                    case "alipay":
                        mvpPresenter.alipay(AESUtils.encrypt(new Gson().toJson(map)));
                        break;
//                微信支付
                    case "wxpay":
                        mvpPresenter.weChatPay(AESUtils.encrypt(new Gson().toJson(map)));
                        break;
                    // With no method picked, payType is still empty, so only a toast asking the
                    // user to choose a payment method appears.
                    default:
                        Toasts.show(this, "请先选择支付方式");
                }
        break;
            case R.id.iv_tob_back:
                finish();
                break;
        }

    }

    //    支付宝支付
    @SuppressLint("HandlerLeak")
    private Handler mHandler_pay = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                     String out_trade_no;
                    //转换成List 集合
                    List resultPartList = new ArrayList();
                    String[] resultParts = resultInfo.split(",");
                    if(resultInfo.indexOf(",")!=-1) {
                        for (int i = 0; i < resultParts.length; i++) {
                            resultPartList.add(resultParts[i]);
                        }
                        out_trade_no = ((String) resultPartList.get(7)).substring(12);
                    }else {
                        resultPartList.add(""+resultInfo);
                    }

                    // Only status 9000 leads to PayFinishActivity; any other status shows a
                    // failure toast and leaves the user on this screen.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        intent.setClass(PayMentActivity.this,PayFinishActivity.class);
                        startActivity(intent);
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        Toast.makeText(PayMentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void genPayReq() {
        // Copies the order fields from the server reply into a PayReq one to one; packageValue is
        // a fixed string rather than a server value.
        req = new PayReq();
        req.appId = weChatOrder.getAppid();
        req.partnerId =weChatOrder.getPartnerid();
        req.prepayId = weChatOrder.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = weChatOrder.getNoncestr();
        req.timeStamp = weChatOrder.getTimestamp();
        req.sign = weChatOrder.getSign();
        // The app is registered with the order's appid right before sending, so registration and
        // the request use the same id.
        msgApi.registerApp(weChatOrder.getAppid());
        msgApi.sendReq(req);
    }

}
