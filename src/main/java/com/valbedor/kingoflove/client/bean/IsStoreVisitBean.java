/*
 * Reports in one answer whether the user has a shop application and a store, each with a review
 * status and a small id-and-name object. Flags, statuses and nested objects are all separate
 * fields, and nothing here ties a status to its flag.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * @Description: 用户的入驻商(shops)与门店(stores)状态. 状态: 0审核中, 1已通过, 2被驳回
 */
public class IsStoreVisitBean {

    private boolean stutic;
    //是否申请过入驻商
    private boolean code;
    /**
     * Both status ints read 0 when absent from the answer, the same as the first state in the
     * class comment. A 0 alone therefore cannot tell pending from missing without the matching
     * code or storesExist flag.
     */
    private int shopStatus;
    /**
     * Null when the answer has no shops key; the same holds for stores.
     */
    private ShopsBean shops;
    //是否创建过门店
    private boolean storesExist;
    private int storesStatus;
    private StoresBean stores;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public boolean isCode() {
        return code;
    }

    public void setCode(boolean code) {
        this.code = code;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public ShopsBean getShops() {
        return shops;
    }

    public void setShops(ShopsBean shops) {
        this.shops = shops;
    }

    public boolean isStoresExist() {
        return storesExist;
    }

    public void setStoresExist(boolean storesExist) {
        this.storesExist = storesExist;
    }

    public int getStoresStatus() {
        return storesStatus;
    }

    public void setStoresStatus(int storesStatus) {
        this.storesStatus = storesStatus;
    }

    public StoresBean getStores() {
        return stores;
    }

    public void setStores(StoresBean stores) {
        this.stores = stores;
    }

    public static class ShopsBean {

        /**
         * The ids are strings exactly as sent.
         */
        private String shopsId;
        private String shopsName;

        public String getShopsId() {
            return shopsId;
        }

        public void setShopsId(String shopsId) {
            this.shopsId = shopsId;
        }

        public String getShopsName() {
            return shopsName;
        }

        public void setShopsName(String shopsName) {
            this.shopsName = shopsName;
        }
    }

    public static class StoresBean {

        private String storesId;
        private String storesName;

        public String getStoresId() {
            return storesId;
        }

        public void setStoresId(String storesId) {
            this.storesId = storesId;
        }

        public String getStoresName() {
            return storesName;
        }

        public void setStoresName(String storesName) {
            this.storesName = storesName;
        }
    }
}
