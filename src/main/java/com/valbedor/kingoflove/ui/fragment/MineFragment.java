/*
 * Runs the profile tab. It shows the stored user's avatar and name and the app version, and it
 * sends each tap to a screen. Most taps open the login screen first when no user id is stored. Two
 * taps ask MinePresenter for data instead: tv_account4 asks for the store status and tv_other4 for
 * the customer-service phone. Each answer comes back through showResult, which picks its handling
 * by the reply's class. Every navigation reuses the one Intent made in initView, so extras written
 * for one screen stay on it for the next.
 */
package com.valbedor.kingoflove.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpFragment;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.presenter.MinePresenter;
import com.valbedor.kingoflove.ui.activity.InfoStoreDetailActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.ui.activity.MyDiaryActivity;
import com.valbedor.kingoflove.ui.activity.PeasonActivity;
import com.valbedor.kingoflove.ui.activity.web.MyGoldActivity;
import com.valbedor.kingoflove.ui.activity.web.MyRecordActivity;
import com.valbedor.kingoflove.ui.activity.web.MyTaotaoActivity;
import com.valbedor.kingoflove.ui.activity.web.OrderListWebActivity;
import com.valbedor.kingoflove.ui.activity.web.ProtocolWebActivity;
import com.valbedor.kingoflove.util.CircleImageView;
import com.valbedor.kingoflove.util.CommomDialog;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.DeviceUtils;
import com.valbedor.kingoflove.util.Toasts;

public class MineFragment extends MvpFragment<MinePresenter> implements BookInfoContract.IView {
    @BindView(R.id.iv_photo_bg)
    ImageView ivPhotoBg;
    @BindView(R.id.civ_img)
    CircleImageView civImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    Unbinder unbinder;
    @BindView(R.id.tv_account0)
    TextView tvAccount0;
    @BindView(R.id.tv_account1)
    TextView tvAccount1;
    @BindView(R.id.tv_account2)
    TextView tvAccount2;
    @BindView(R.id.tv_account3)
    TextView tvAccount3;
    @BindView(R.id.tv_account4)
    TextView tvAccount4;
    @BindView(R.id.tv_order1)
    TextView tvOrder1;
    @BindView(R.id.tv_order2)
    TextView tvOrder2;
    @BindView(R.id.tv_order3)
    TextView tvOrder3;
    @BindView(R.id.tv_order4)
    TextView tvOrder4;
    @BindView(R.id.tv_other1)
    TextView tvOther1;
    @BindView(R.id.tv_other2)
    TextView tvOther2;
    @BindView(R.id.tv_other3)
    TextView tvOther3;
    @BindView(R.id.tv_other4)
    TextView tvOther4;
    /**
     * Opened on the app's preferences file; an empty string under Contexts.UID is taken as no user
     * logged in.
     */
    private SharedPreferences sp;
    private Bitmap bitmap = null;
    /**
     * The latest request: 2 for the store check, 3 for the customer-service phone. showResult
     * reads each reply by its own class, so two requests in flight at once are each handled as
     * their own kind.
     */
    private int clienType;
    /**
     * Latest UploadBean reply. The call dialog reads this field when its confirm button is tapped,
     * not when it is shown, so a newer reply that lands first changes the number dialled.
     */
    private UploadBean code;
    private IsStoreVisitBean isStoreVisit;
    /**
     * Tab index sent to OrderListWebActivity, 0 to 3; each order tap sets it before use.
     */
    private int orderType;
    /**
     * Shared by all navigation. setClass swaps the target each time, but putExtra adds to the
     * extras earlier navigations left, so a key such as "type" carries the last value written.
     */
    private Intent intent;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    public void initData() {
        // Shows the version name read through DeviceUtils after a fixed label.
        mVersion.setText("版本" + DeviceUtils.getVersionName(getActivity()));
    }
    @BindView(R.id.version)
    TextView mVersion;
    @Override
    public void showError(String msg) {
        // The error text is dropped; every failure shows the same generic toast.
        Toasts.clientEx(getActivity());
    }

    /**
     * The store check answers with IsStoreVisitBean; an UploadBean is the code when the code was
     * asked last, else the phone.
     */
    @Override
    public void showResult(Object msg) {
        // For example, a store reply gives 2 whatever clienType holds, and an UploadBean after the
        // customer-service tap, when clienType is 3, gives 3.
        switch (msg instanceof IsStoreVisitBean ? 2 : clienType == 1 ? 1 : 3) {
            case 1:
                code = (UploadBean) msg;
                // isStutic marks a successful reply; when it is false, no popup is shown.
                if (code.isStutic()) {
                    showPopWindow(code.getResult());
                }
                break;
            case 2:
                isStoreVisit = (IsStoreVisitBean) msg;
                // Only an existing store is acted on. Status 0 shows the pending toast, 1 opens
                // its detail and 2 shows the rejected toast; any other status, or no store, does
                // nothing.
                if (isStoreVisit.isStoresExist()) {
                    switch (isStoreVisit.getStoresStatus()) {
                        case 0:
                            Toasts.show(getActivity(), "您提交的申请正在审核中");
                            break;
                        case 1:
                            // The detail screen gets the stores id with type 2; StoreFragment's
                            // rl2 entry instead sends a shops id with type 1.
                            intent.setClass(getActivity(), InfoStoreDetailActivity.class);
                            intent.putExtra("shopId", isStoreVisit.getStores().getStoresId());
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            break;
                        case 2:
                            Toasts.show(getActivity(), "您提交的申请被驳回，请重新申请");
                            break;
                        default:
                            break;
                    }
                }

                break;
            case 3:
                code = (UploadBean) msg;
                if (code.isStutic()) {
                    // Asks before dialling; cancel only dismisses the dialog.
                    new CommomDialog(getActivity(), R.style.dialog, "您是否确认联系客服?", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (!confirm) {
                                dialog.dismiss();
                            } else if (confirm) {
                                // A new local Intent shadows the shared field. ACTION_DIAL opens
                                // the dialer with the number filled in and leaves placing the call
                                // to the user.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + code.getResult()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setNegativeButton("取消").setTitle("提示").show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, null);
        // sp must be set here because onResume and every click read it.
        sp = getActivity().getSharedPreferences(Contexts.SPNAME, Context.MODE_PRIVATE);
        // Made once per view; every click handler reuses it.
        intent = new Intent();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a name or avatar changed on PeasonActivity shows on return.
        // With no user id, the header keeps whatever it already showed.
        if (!sp.getString(Contexts.UID, "").equals("")) {
            // The avatar URL is the fixed server address followed by the stored image path; an
            // empty path loads the bare address.
            Glide.with(getActivity()).load("http://203.0.113.10/" + sp.getString(Contexts.UIMG, "")).into(civImg);
            tvName.setText(sp.getString(Contexts.UNAME, ""));
        }
    }

    /**
     * ButterKnife routes taps on these fifteen views here; a view only reacts if its id is in this
     * list.
     */
    @OnClick({R.id.civ_img, R.id.tv_name, R.id.tv_account0, R.id.tv_account1, R.id.tv_account2, R.id.tv_account3, R.id.tv_account4, R.id.tv_order1, R.id.tv_order2, R.id.tv_order3, R.id.tv_order4, R.id.tv_other1, R.id.tv_other2, R.id.tv_other3, R.id.tv_other4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_img:
            case R.id.tv_name:
                openActivity(1);
                break;
            case R.id.tv_account0://我的日记
                // Does the same login check as openActivity, written inline.
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), MyDiaryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_account1:
                openActivity(6);

                break;
            case R.id.tv_account2:
                openActivity(7);
                break;
            case R.id.tv_account3://浏览记录
                openActivity(8);
                break;
            case R.id.tv_account4://我的门店
                openActivity(9);
                break;
            case R.id.tv_order1:
                openActivity(2);
                break;
            case R.id.tv_order2:
                openActivity(3);
                break;
            case R.id.tv_order3:
                openActivity(4);
                break;
            case R.id.tv_order4:
                openActivity(5);
                break;
            case R.id.tv_other1:
                // tv_other1, tv_other2 and tv_other3 open the same web screen with type 3, 2 and
                // 4, without a login check.
                intent.setClass(getActivity(), ProtocolWebActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.tv_other2:

                intent.setClass(getActivity(), ProtocolWebActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_other3:
                intent.setClass(getActivity(), ProtocolWebActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.tv_other4://联系客服
                // There is no login check here. clienType 3 makes showResult treat the UploadBean
                // reply as the phone number rather than the code.
                clienType = 3;
                mvpPresenter.getPhone();
                break;
            default:
                break;
        }
    }

    public void openActivity(int type) {
        // Gate for every type: with no stored user id, the login screen opens and the type is
        // ignored.
        if (sp.getString(Contexts.UID, "").equals("")) {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            switch (type) {
                case 1://个人信息
                    intent.setClass(getActivity(), PeasonActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    intent.setClass(getActivity(), MyTaotaoActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    intent.setClass(getActivity(), MyGoldActivity.class);
                    startActivity(intent);
                    break;
                case 8://浏览记录
                    intent.setClass(getActivity(), MyRecordActivity.class);
                    startActivity(intent);
                    break;
                case 9://我的门店
                    // The store check answers through showResult, which knows the reply by its
                    // class.
                    clienType = 2;
                    // The stored user id is the only argument.
                    mvpPresenter.isStoreVisit(sp.getString(Contexts.UID, ""));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Types 2 to 5 all open the order list with the user id. The inner switch maps
                    // type to orderType as type minus 2, so tv_order3, which passes 4, opens tab
                    // 2.
                    intent.setClass(getActivity(), OrderListWebActivity.class);
                    intent.putExtra("uid", sp.getString(Contexts.UID, ""));
                    switch (type) {
                        case 2:
                            orderType = 0;
                            break;
                        case 3:
                            orderType = 1;
                            break;
                        case 4:
                            orderType = 2;
                            break;
                        case 5:
                            orderType = 3;
                            break;
                        default:
                            break;
                    }
                    intent.putExtra("orderType", orderType);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each showPopWindow call replaces these two fields with the latest popup and window
     * attributes.
     */
    PopupWindow mPopWindow;
    WindowManager.LayoutParams params;

    private void showPopWindow(final String result) {

        //加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_contact_us, null);
        // Focusable, so the popup takes key input such as back.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        params = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity while the popup is up; onDismiss sets it
        // back to 1.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_main, null);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // The phone text goes into the popup layout's tv_date view.
        TextView phoneText = contentView.findViewById(R.id.tv_date);
        phoneText.setText(result);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Reads the window attributes afresh rather than the saved params, then restores
                // full opacity.
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }
}
