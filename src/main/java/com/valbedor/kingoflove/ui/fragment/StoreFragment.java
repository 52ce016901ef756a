/*
 * Runs the store tab, where four entries, rl1, rl2, rl3 and tv_mine_store, each open the login
 * screen when no user id is stored. Otherwise each asks StorePresenter for data: three request the
 * same store status and one the customer-service phone. clickType records which entry was tapped
 * last. showResult uses it to turn a store reply into that entry's action: an application form, a
 * store detail or a status toast. sp is set in initData, so initData must run before any click.
 */
package com.valbedor.kingoflove.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.base.MvpFragment;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.IsStoreVisitBean;
import com.valbedor.kingoflove.client.bean.UploadBean;
import com.valbedor.kingoflove.presenter.StorePresenter;
import com.valbedor.kingoflove.ui.activity.InfoStoreDetailActivity;
import com.valbedor.kingoflove.ui.activity.InforMationActivity;
import com.valbedor.kingoflove.ui.activity.LoginActivity;
import com.valbedor.kingoflove.util.CommomDialog;
import com.valbedor.kingoflove.util.Contexts;
import com.valbedor.kingoflove.util.Toasts;

public class StoreFragment extends MvpFragment<StorePresenter> implements BookInfoContract.IView {
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.rl2)
    RelativeLayout rl2;
    @BindView(R.id.rl3)
    RelativeLayout rl3;
    @BindView(R.id.tv_mine_store)
    TextView tvMineStore;
    private SharedPreferences sp;
    private Intent intent;
    private IsStoreVisitBean isStoreVisit;
    /**
     * Last entry tapped: 1 for rl1, 2 for rl2, 3 for tv_mine_store, 4 for rl3. It is set before
     * the login check, so it changes even when the tap only opens login.
     */
    private int clickType = 0;
    /**
     * Shops id from the latest store reply that carried one; starts empty.
     */
    private String shopId = "";
    /**
     * Latest phone reply, read by the dialog when confirm is tapped.
     */
    private UploadBean code;

    @Override
    protected StorePresenter createPresenter() {
        return new StorePresenter(this);
    }

    @Override
    public void initData() {
        // The only place sp is set; every click reads it.
        sp = getActivity().getSharedPreferences(Contexts.SPNAME, Context.MODE_PRIVATE);
    }

    @Override
    public void showError(String msg) {
        Toasts.clientEx(getActivity());
    }

    @Override
    public void showResult(Object msg) {
        // Each reply is read by its own class: the phone as rl3's, a store check as the store
        // entry tapped last. One that came after a tap on rl3 is passed over, since which store
        // entry asked for it is no longer known.
        switch (msg instanceof UploadBean ? 4 : clickType == 4 ? 0 : clickType) {
            // rl1 opens the application form when there is no record (isCode false) or shop status
            // is 2. Status 0 or 1 only shows a toast, and 1 also keeps the shops id.
            case 1:
                isStoreVisit = (IsStoreVisitBean) msg;
                if (isStoreVisit.isCode()) {
                    switch (isStoreVisit.getShopStatus()) {
                        case 0:
                            Toasts.show(getActivity(), "您提交的申请正在审核中");
                            break;
                        case 1:
                            Toasts.show(getActivity(), "您提交的申请已通过审核");
                            shopId = isStoreVisit.getShops().getShopsId();
                            break;
                        case 2:
                            intent.setClass(getActivity(), InforMationActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    intent.setClass(getActivity(), InforMationActivity.class);
                    startActivity(intent);
                }

                break;
            // rl2 checks the stores record first; its status 2 opens the shop detail with type 1.
            // Without a stores record, a shops record (isCode) opens the same detail; otherwise a
            // toast says no store exists.
            case 2:
                isStoreVisit = (IsStoreVisitBean) msg;
                if (isStoreVisit.isStoresExist()) {
                    switch (isStoreVisit.getStoresStatus()) {
                        case 0:
                            Toasts.show(getActivity(), "您提交的申请正在审核中");
                            break;
                        case 1:
                            Toasts.show(getActivity(), "您提交的申请已通过审核");
                            shopId = isStoreVisit.getShops().getShopsId();
                            break;
                        case 2:
                            shopId = isStoreVisit.getShops().getShopsId();
                            intent.setClass(getActivity(), InfoStoreDetailActivity.class);
                            intent.putExtra("shopId", shopId);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } else {
                    if (isStoreVisit.isCode()) {
                        shopId = isStoreVisit.getShops().getShopsId();
                        intent.setClass(getActivity(), InfoStoreDetailActivity.class);
                        intent.putExtra("shopId", shopId);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        Toasts.show(getActivity(), "您还未创建门店");
                    }

                }
                break;
            // tv_mine_store matches MineFragment's store branch and opens the detail with the
            // stores id and type 2 only when status is 1.
            case 3:
                isStoreVisit = (IsStoreVisitBean) msg;
                if (isStoreVisit.isStoresExist()) {
                    switch (isStoreVisit.getStoresStatus()) {
                        case 0:
                            Toasts.show(getActivity(), "您提交的申请正在审核中");
                            break;
                        case 1:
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
            case 4:
                // Same call dialog as in MineFragment; only a successful reply shows it.
                code = (UploadBean) msg;
                if (code.isStutic()) {
                    new CommomDialog(getActivity(), R.style.dialog, "您是否确认联系客服?", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (!confirm) {
                                dialog.dismiss();
                            } else if (confirm) {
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
        View view = inflater.inflate(R.layout.fragment_store, null);
        // One Intent per view, reused by every navigation, so extras such as shopId and type
        // linger between screens.
        intent = new Intent();
        return view;
    }

    @OnClick({R.id.rl1, R.id.rl2, R.id.rl3, R.id.tv_mine_store})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl1:
                clickType = 1;
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                    mvpPresenter.isStoreVisit(sp.getString(Contexts.UID, ""));

                break;
            case R.id.rl2:
                clickType = 2;
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else
                    mvpPresenter.isStoreVisit(sp.getString(Contexts.UID, ""));
                break;
            case R.id.rl3:
                // showResult maps an UploadBean to case 4 by its class. So this value mainly makes
                // a store reply that arrives afterwards be passed over.
                clickType = 4;
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    mvpPresenter.getPhone();
                }
                break;
            case R.id.tv_mine_store:
                clickType = 3;
                if (sp.getString(Contexts.UID, "").equals("")) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    mvpPresenter.isStoreVisit(sp.getString(Contexts.UID, ""));
                }
                break;
        }
    }
}
