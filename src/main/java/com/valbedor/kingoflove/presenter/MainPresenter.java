/*
 * Presenter that only hands its BookInfoContract view to BasePresenter; it defines no requests of
 * its own and holds one ResponseBean field.
 */
package com.valbedor.kingoflove.presenter;

import com.valbedor.kingoflove.base.BasePresenter;
import com.valbedor.kingoflove.base.contract.BookInfoContract;
import com.valbedor.kingoflove.client.bean.ResponseBean;

public class MainPresenter extends BasePresenter<BookInfoContract.IView> {
    private ResponseBean mMain;

    public MainPresenter(BookInfoContract.IView iView) {
        super(iView);
    }


}
