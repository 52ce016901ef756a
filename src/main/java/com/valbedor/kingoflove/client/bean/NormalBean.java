/*
 * Carries a success flag and a message. They start as false and null until set.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * 通用请求实体类
 *
 */

public class NormalBean {
	/**
	 *	错误信息
	 */
	private String msg;
	/**
	 *	是否成功
	 */
	private boolean stutic;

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
}
