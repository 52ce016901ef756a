/*
 * Shared reply of postGetPhone, postGetCode, upload and postInsert: a boolean stutic and one
 * String result whose content depends on the call.
 */
package com.valbedor.kingoflove.client.bean;

public class UploadBean {

    private boolean stutic;
    private String result;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
