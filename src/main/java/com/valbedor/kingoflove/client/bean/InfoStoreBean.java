/*
 * Store details answer: a flag, a message and one ResultBean holding the store's ids, location,
 * contacts, review status and images. The JSON converter fills it, and everything is read through
 * getters; no field is checked or given a default beyond the language's own.
 */
package com.valbedor.kingoflove.client.bean;

import java.util.List;

/**
 * @Description: 门店详情
 */
public class InfoStoreBean {

    private boolean stutic;
    private String msg;
    /**
     * Null when the answer carries no result key.
     */
    private ResultBean result;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * The ids are kept as strings exactly as sent, with no parsing.
         */
        private String storesId;
        private String shopsId;
        private String cityid;
        //城市名
        private String city;
        private String storesName;
        /**
         * address and addressInfo are separate strings; no method here joins them.
         */
        private String address;
        private String addressInfo;
        private String phone;
        private String principal;
        private String principalPhone;
        //审核状态 0审核中, 1已通过, 2被驳回
        private int storesStatus;
        //门店图片(相对路径)
        private List<String> images;

        public String getStoresId() {
            return storesId;
        }

        public void setStoresId(String storesId) {
            this.storesId = storesId;
        }

        public String getShopsId() {
            return shopsId;
        }

        public void setShopsId(String shopsId) {
            this.shopsId = shopsId;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        /**
         * city holds the name and cityid holds the id, and each setter changes one without
         * touching the other.
         */
        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getStoresName() {
            return storesName;
        }

        public void setStoresName(String storesName) {
            this.storesName = storesName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(String addressInfo) {
            this.addressInfo = addressInfo;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPrincipal() {
            return principal;
        }

        public void setPrincipal(String principal) {
            this.principal = principal;
        }

        public String getPrincipalPhone() {
            return principalPhone;
        }

        public void setPrincipalPhone(String principalPhone) {
            this.principalPhone = principalPhone;
        }

        /**
         * A store with no storesStatus in the answer reads 0, the same value as the first review
         * state, because an int cannot be null.
         */
        public int getStoresStatus() {
            return storesStatus;
        }

        public void setStoresStatus(int storesStatus) {
            this.storesStatus = storesStatus;
        }

        /**
         * Null, not an empty list, when the answer has no images key.
         */
        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }
    }
}
