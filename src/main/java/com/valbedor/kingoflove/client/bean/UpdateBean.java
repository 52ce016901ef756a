/*
 * Wraps the reply of ApiService.getVersion, a GET with no parameters: a boolean stutic and an
 * UpdateDetailBean payload, data, which stays null until set.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * @Description: 更新版本数据bean
 */

public class UpdateBean {

    private boolean stutic;
    private UpdateDetailBean data;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public UpdateDetailBean getData() {
        return data;
    }

    public void setData(UpdateDetailBean data) {
        this.data = data;
    }

}
