/*
 * One page of cities as the server returns it; each ResultBean carries an id and a display name,
 * and CityAdapter shows the name.
 */
package com.valbedor.kingoflove.client.bean;

import java.util.List;

/**
 * @Description: 城市列表(一页)
 */
public class CityBean {

    private boolean stutic;
    /**
     * Null when the answer has no result key; CityAdapter shows a null list as empty.
     */
    private List<ResultBean> result;

    public boolean isStutic() {
        return stutic;
    }

    public void setStutic(boolean stutic) {
        this.stutic = stutic;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String cityid;
        private String cityName;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
