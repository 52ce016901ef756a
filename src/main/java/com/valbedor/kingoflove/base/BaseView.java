/*
 * Declares one error callback taking a message, for view interfaces to extend.
 */
package com.valbedor.kingoflove.base;

public interface BaseView {
    void showError(String msg);
}
