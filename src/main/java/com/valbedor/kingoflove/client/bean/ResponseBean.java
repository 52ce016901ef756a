/*
 * One answer type shared by the login, code, home and publish calls. Each answer fills only the
 * fields it carries, and the rest stay null, or false for stutic.
 */
package com.valbedor.kingoflove.client.bean;

import java.util.List;

/**
 * @Description: 通用返回: 登录(user), 验证码(code), 首页(adver, hotGood), 发布/修改(result)
 */
public class ResponseBean {

    private boolean stutic;
    private String msg;
    //验证码
    private String code;
    //新建记录的id
    private String result;
    //登录用户
    private UserBean user;
    //首页广告
    private List<BannerBean> adver;
    //首页热门商品
    private List<GoodsBean> hotGood;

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

    public String getCode() {
        return code;
    }

    /**
     * A plain string with no parsing or length check.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<BannerBean> getAdver() {
        return adver;
    }

    public void setAdver(List<BannerBean> adver) {
        this.adver = adver;
    }

    /**
     * The list type matches HomeHotAdapter's, which keeps and edits the list it is given by
     * reference.
     */
    public List<GoodsBean> getHotGood() {
        return hotGood;
    }

    public void setHotGood(List<GoodsBean> hotGood) {
        this.hotGood = hotGood;
    }
}
