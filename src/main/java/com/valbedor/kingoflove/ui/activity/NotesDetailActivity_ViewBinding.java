/*
 * Connects NotesDetailActivity's annotated fields and click handler to the views inside a given
 * source view. The constructor looks up each id and stores the view in the matching target field.
 * For the four clickable ids it installs a listener that hands the clicked view to onViewClicked,
 * which then switches on its id. Those four views are kept here so unbind can detach their
 * listeners. unbind then nulls every target field and the target itself, so it can succeed only
 * once.
 */
package com.valbedor.kingoflove.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valbedor.kingoflove.R;
import com.valbedor.kingoflove.util.CircleImageView;
import com.valbedor.kingoflove.wxapi.StarRatingView;

public class NotesDetailActivity_ViewBinding<T extends NotesDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach its listener; iv_right is both a bound field and a click
   * source.
   */
  private View ivRightView;

  private View buttonStatusView;

  /**
   * iv_tob_back and layout_right have no field in the activity, so these are the only references
   * to them.
   */
  private View ivTobBackView;

  private View layoutRightView;

  @UiThread
  public NotesDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source,
    // naming the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'mRightImageView' and method 'onViewClicked'");
    target.mRightImageView = Utils.castView(view, R.id.iv_right, "field 'mRightImageView'", ImageView.class);
    ivRightView = view;
    // The debouncing listener disables clicks until it re-enables itself on the next main-thread
    // pass. A quick double tap therefore reaches onViewClicked once and cannot send two likes or
    // open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that only need a field are found and cast to the field's type in one call.
    target.tvTobTitle = Utils.findRequiredViewAsType(source, R.id.tv_tob_title, "field 'tvTobTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mCountTextView = Utils.findRequiredViewAsType(source, R.id.textView_count, "field 'mCountTextView'", TextView.class);
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.civ_img, "field 'mCircleImageView'", CircleImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTextView'", TextView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDateTextView'", TextView.class);
    target.mCollectionImageView = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'mCollectionImageView'", ImageView.class);
    target.mCollectionTextView = Utils.findRequiredViewAsType(source, R.id.tv_collection, "field 'mCollectionTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
    target.mContentTextView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mContentTextView'", TextView.class);
    target.mShopNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_name, "field 'mShopNameTextView'", TextView.class);
    target.mShopAddressTextView = Utils.findRequiredViewAsType(source, R.id.tv_shop_address, "field 'mShopAddressTextView'", TextView.class);
    target.mStarRatingView = Utils.findRequiredViewAsType(source, R.id.starRatingView, "field 'mStarRatingView'", StarRatingView.class);
    // The status button is both a bound field and a click source, so it gets a field assignment
    // and a listener.
    view = Utils.findRequiredView(source, R.id.button_status, "field 'mStatusButton' and method 'onViewClicked'");
    target.mStatusButton = Utils.castView(view, R.id.button_status, "field 'mStatusButton'", Button.class);
    buttonStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_tob_back, "method 'onViewClicked'");
    ivTobBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_right, "method 'onViewClicked'");
    layoutRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRightImageView = null;
    target.tvTobTitle = null;
    target.mViewPager = null;
    target.mCountTextView = null;
    target.mCircleImageView = null;
    target.mNameTextView = null;
    target.mDateTextView = null;
    target.mCollectionImageView = null;
    target.mCollectionTextView = null;
    target.mTitleTextView = null;
    target.mContentTextView = null;
    target.mShopNameTextView = null;
    target.mShopAddressTextView = null;
    target.mStarRatingView = null;
    target.mStatusButton = null;

    // Each listener is removed before its view reference is dropped, so the views no longer point
    // back to the activity through the captured target.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    buttonStatusView.setOnClickListener(null);
    buttonStatusView = null;
    ivTobBackView.setOnClickListener(null);
    ivTobBackView = null;
    layoutRightView.setOnClickListener(null);
    layoutRightView = null;

    this.target = null;
  }
}
