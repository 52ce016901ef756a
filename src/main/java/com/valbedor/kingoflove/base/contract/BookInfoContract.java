/*
 * Groups one view interface that adds an untyped result callback to BaseView's error callback.
 */
package com.valbedor.kingoflove.base.contract;

import com.valbedor.kingoflove.base.BaseView;

public interface BookInfoContract {

    interface IView extends BaseView {
        void showResult(Object o);
    }

}
