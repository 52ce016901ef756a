/*
 * Plain data holder for one banner advertisement, with a getter and setter for each field and no
 * logic. Unset fields keep the Java defaults: null for the strings and 0 for the ints.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * Banner实体类
 *
 */

public class BannerBean {
	private String advertisingUrl;

	/**
	 * An int with no documented range. It holds whatever value is set, and it is separate from
	 * stutic; nothing in this class links the two.
	 */
	private int state;
	/**
	 *	广告Id
	 */
	private String advertisingId;
	/**
	 *	广告排序
	 */
	private int advertisingOrder;
	/**
	 *	商品Id
	 */
	private String commodityId;
	/**
	 *	广告图片
	 */
	private String images;

	private int stutic;

	public String getAdvertisingUrl() {
		return advertisingUrl;
	}

	public void setAdvertisingUrl(String advertisingUrl) {
		this.advertisingUrl = advertisingUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	public int getAdvertisingOrder() {
		return advertisingOrder;
	}

	public void setAdvertisingOrder(int advertisingOrder) {
		this.advertisingOrder = advertisingOrder;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getStutic() {
		return stutic;
	}

	public void setStutic(int stutic) {
		this.stutic = stutic;
	}
}
