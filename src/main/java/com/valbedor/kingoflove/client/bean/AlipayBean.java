/*
 * Answer to placing a payment order, read through isSuccess, getMsg and getBody.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * @Description: 支付宝下单结果
 */
public class AlipayBean {

    /**
     * Reads false when the key is missing from the answer.
     */
    private boolean success;
    private String msg;
    //支付宝订单信息
    private String body;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
