/*
 * Plain data holder for one commodity listing, with a getter and setter for each field and no
 * logic. Money amounts are doubles, except the online amount, which is an int and so holds only
 * whole values. Start and update times are each split into two separate int fields. dealType is an
 * int code rather than an enum, so any int is accepted. Because the boolean field is named
 * isbargaining, the getter gets the is prefix added in front and becomes isIsbargaining.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * 商品实体类
 *
 */

public class GoodsBean{

	/**
	 * 浏览
	 * integer
	 */
	private int browse;

	/**
	 * 商品描述
	 * string
	 */
	private String commodityDescribe;

	/**
	 * 商品ID
	 * string
	 */
	private String commodityId;

	/**
	 * 商品图片
	 * string
	 */
	private String commodityImages;

	/**
	 * 商品金额
	 * number
	 */
	private double commodityMoney;

	/**
	 * 商品名称
	 * string
	 */
	private String commodityName;

	/**
	 * 商品密码
	 * string
	 */
	private String commodityPassword;

	/**
	 * 逾期天数
	 * integer
	 */
	private int daysOverdue;

	/**
	 * 交易方式1线下，2线上
	 * integer
	 */
	private int dealType;

	/**
	 * 距离
	 * string
	 */
	private String distance;

	/**
	 * 评论数量
	 * integer
	 */
	private int evaCount;

	/**
	 * 是否砍价
	 * boolean
	 */
	private boolean isbargaining;

	/**
	 * 线下金额
	 * number
	 */
	private double offline;

	/**
	 * 线上金额
	 * integer
	 */
	private int online;

	/**
	 * 商品原价
	 * number
	 */
	private double originalPrice;
	
	/**
	 * 数量
	 * integer
	 */
	private int quantityCommodity;
	
	/**
	 * 销量
	 * integer
	 */
	private int salesQuantity;
	
	/**
	 * 开始时间，分钟
	 * integer
	 */
	private int startMinute;
	
	/**
	 * 开始时间
	 * integer
	 */
	private int startTime;
	
	/**
	 * 状态
	 * integer
	 */
	private int state;
	
	/**
	 * 商户ID
	 * string
	 */
	private String storesId;
	
	/**
	 * 商户名称
	 * string
	 */
	private String storesName;
	
	/**
	 * 更新分钟
	 * integer
	 */
	private int updateMinute;
	
	/**
	 * 更新时间
	 * integer
	 */
	private int updateTime;

	public int getBrowse() {
		return browse;
	}

	public void setBrowse(int browse) {
		this.browse = browse;
	}

	public String getCommodityDescribe() {
		return commodityDescribe;
	}

	public void setCommodityDescribe(String commodityDescribe) {
		this.commodityDescribe = commodityDescribe;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getCommodityImages() {
		return commodityImages;
	}

	public void setCommodityImages(String commodityImages) {
		this.commodityImages = commodityImages;
	}

	public double getCommodityMoney() {
		return commodityMoney;
	}

	public void setCommodityMoney(double commodityMoney) {
		this.commodityMoney = commodityMoney;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getCommodityPassword() {
		return commodityPassword;
	}

	public void setCommodityPassword(String commodityPassword) {
		this.commodityPassword = commodityPassword;
	}

	public int getDaysOverdue() {
		return daysOverdue;
	}

	public void setDaysOverdue(int daysOverdue) {
		this.daysOverdue = daysOverdue;
	}

	/**
	 * Returns the stored code without checking it, so a value other than 1 or 2 reaches callers
	 * unchanged.
	 */
	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

	/**
	 * Kept as a String, so any unit or formatting arrives with the value and no arithmetic is done
	 * on it here.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getEvaCount() {
		return evaCount;
	}

	public void setEvaCount(int evaCount) {
		this.evaCount = evaCount;
	}

	/**
	 * The is prefix is added to a field name that already begins with is, giving isIsbargaining.
	 * Tools that derive property names from accessors see the property as isbargaining.
	 */
	public boolean isIsbargaining() {
		return isbargaining;
	}

	public void setIsbargaining(boolean isbargaining) {
		this.isbargaining = isbargaining;
	}

	public double getOffline() {
		return offline;
	}

	public void setOffline(double offline) {
		this.offline = offline;
	}

	/**
	 * An int, unlike the other amounts, so a fractional amount has to be rounded or truncated by
	 * the caller before setOnline can store it.
	 */
	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getQuantityCommodity() {
		return quantityCommodity;
	}

	public void setQuantityCommodity(int quantityCommodity) {
		this.quantityCommodity = quantityCommodity;
	}

	public int getSalesQuantity() {
		return salesQuantity;
	}

	public void setSalesQuantity(int salesQuantity) {
		this.salesQuantity = salesQuantity;
	}

	/**
	 * startMinute and startTime are stored separately and never combined in this class, so a
	 * caller that needs the full start has to read both.
	 */
	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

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

	/**
	 * updateMinute and updateTime follow the same split as the start fields and are likewise never
	 * combined here.
	 */
	public int getUpdateMinute() {
		return updateMinute;
	}

	public void setUpdateMinute(int updateMinute) {
		this.updateMinute = updateMinute;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}
}
