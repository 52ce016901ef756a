/*
 * Adds no requests of its own; it only passes the view to the base presenter's constructor.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;

public class HomeTabelCenterWebViewPresenter extends BasePresenter<BookInfoContract.IView>{
    public HomeTabelCenterWebViewPresenter(BookInfoContract.IView rootView) {
        super(rootView);
    }
}
