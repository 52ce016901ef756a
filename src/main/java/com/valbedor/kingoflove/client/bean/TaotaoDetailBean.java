/*
 * Holds the reply of ApiService.postTaoTaoDetail, which posts a dynamicId and emits this type: a
 * boolean stutic beside a ResultBean that carries one post's text, prices, poster data and a list
 * of ByDynamicIdBean image entries. None of the three classes has any logic, so each field keeps
 * its Java default (null, 0, 0.0 or false) until a setter or the deserializer fills it. Callers
 * should null-check result and byDynamicId before reading through them.
 */
package com.valbedor.kingoflove.client.bean;

import java.util.List;

/**
 * @Description: 桃桃详情Bean
 */
public class TaotaoDetailBean {

    /**
     * Stays null if the reply carries no result, so getResult callers must check it before reading
     * nested fields.
     */
    private ResultBean result;
    /**
     * The outer flag, kept under its own name; it is a boolean here while ResultBean.stutic is an
     * int, so the two cannot be compared or copied directly.
     */
    private boolean stutic;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    /**
     * Static nested, so it can be built without an outer instance and used apart from the wrapper.
     */
    public static class ResultBean {

        private String address;
        private String describe;
        private String dynamicId;
        private int goldMoney;
        private double originalPrice;
        private String phone;
        private long releaseTime;
        private int stutic;
        private double transferPrice;
        private String userImages;
        private String userid;
        private String username;
        /**
         * Image entries for this post; the getter returns the same list reference the setter
         * stored, so changes made through either side show in the bean, and the value is null when
         * never set.
         */
        private List<ByDynamicIdBean> byDynamicId;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public void setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
        }

        public int getGoldMoney() {
            return goldMoney;
        }

        public void setGoldMoney(int goldMoney) {
            this.goldMoney = goldMoney;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(long releaseTime) {
            this.releaseTime = releaseTime;
        }

        public int getStutic() {
            return stutic;
        }

        public void setStutic(int stutic) {
            this.stutic = stutic;
        }

        public double getTransferPrice() {
            return transferPrice;
        }

        public void setTransferPrice(double transferPrice) {
            this.transferPrice = transferPrice;
        }

        public String getUserImages() {
            return userImages;
        }

        public void setUserImages(String userImages) {
            this.userImages = userImages;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public List<ByDynamicIdBean> getByDynamicId() {
            return byDynamicId;
        }

        public void setByDynamicId(List<ByDynamicIdBean> byDynamicId) {
            this.byDynamicId = byDynamicId;
        }

        /**
         * Each entry has its own dynamicId next to an image id and URL; nothing here ties it to
         * the enclosing ResultBean.dynamicId, so any match between the two is left to the code
         * that reads them.
         */
        public static class ByDynamicIdBean {

            private String dynamicId;
            private String dynamicImagesId;
            private String imagesUrl;

            public String getDynamicId() {
                return dynamicId;
            }

            public void setDynamicId(String dynamicId) {
                this.dynamicId = dynamicId;
            }

            public String getDynamicImagesId() {
                return dynamicImagesId;
            }

            public void setDynamicImagesId(String dynamicImagesId) {
                this.dynamicImagesId = dynamicImagesId;
            }

            public String getImagesUrl() {
                return imagesUrl;
            }

            public void setImagesUrl(String imagesUrl) {
                this.imagesUrl = imagesUrl;
            }
        }
    }
}
