/*
 * Wires the activity's annotated fields to views in the given layout and sends clicks on four
 * views to onViewClicked. The constructor looks up each view by id and fails with the quoted field
 * or method name if a view is missing or has the wrong type. unbind later clears every field and
 * listener, so the views no longer point back to the activity.
 */
package com.valbedor.kingoflove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.wxapi.StarRatingView;

public class DiaryReleaseActivity_ViewBinding<T extends DiaryReleaseActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings were already released.
   */
  protected T target;

  /**
   * Clickable views are kept separately so unbind can detach their listeners after the target's
   * fields are nulled.
   */
  private View mReleaseButtonView;

  private View tvCheckCityView;

  private View ivAddimgView;

  private View ivTobBackView;

  @UiThread
  public DiaryReleaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.tv_tob_title, "field 'tvTobTitle'", TextView.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'mTitleEditText'", EditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mDescriptionEditText'", EditText.class);
    target.mShopNameEditText = Utils.findRequiredViewAsType(source, R.id.et_shop_name, "field 'mShopNameEditText'", EditText.class);
    target.mShopAddressEditText = Utils.findRequiredViewAsType(source, R.id.et_shop_address, "field 'mShopAddressEditText'", EditText.class);
    target.mStarRatingView = Utils.findRequiredViewAsType(source, R.id.starRatingView, "field 'mStarRatingView'", StarRatingView.class);
    View view = Utils.findRequiredView(source, R.id.button_release, "field 'mReleaseButton' and method 'onViewClicked'");
    target.mReleaseButton = Utils.castView(view, R.id.button_release, "field 'mReleaseButton'", Button.class);
    mReleaseButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap on release does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_city, "field 'tvCheckCity' and method 'onViewClicked'");
    target.tvCheckCity = Utils.castView(view, R.id.tv_check_city, "field 'tvCheckCity'", TextView.class);
    tvCheckCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_addimg, "field 'ivAddimg' and method 'onViewClicked'");
    target.ivAddimg = Utils.castView(view, R.id.iv_addimg, "field 'ivAddimg'", ImageView.class);
    ivAddimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back icon has no field, only the click handler, so nothing is assigned to target.
    view = Utils.findRequiredView(source, R.id.iv_tob_back, "method 'onViewClicked'");
    ivTobBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTobTitle = null;
    target.mTitleEditText = null;
    target.mDescriptionEditText = null;
    target.mShopNameEditText = null;
    target.mShopAddressEditText = null;
    target.mStarRatingView = null;
    target.mReleaseButton = null;
    target.tvCheckCity = null;
    target.llImg = null;
    target.ivAddimg = null;

    // Listeners are removed from the kept views, including the back icon, which has no target
    // field to clear.
    mReleaseButtonView.setOnClickListener(null);
    mReleaseButtonView = null;
    tvCheckCityView.setOnClickListener(null);
    tvCheckCityView = null;
    ivAddimgView.setOnClickListener(null);
    ivAddimgView = null;
    ivTobBackView.setOnClickListener(null);
    ivTobBackView = null;

    this.target = null;
  }
}
