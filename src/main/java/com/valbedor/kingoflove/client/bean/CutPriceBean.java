/*
 * Holds a success flag and a nested ResultBean with two money amounts stored as doubles. The class
 * has accessors only and no validation.
 */
package com.valbedor.kingoflove.client.bean;

/**
 * 群助力实体类
 *
 */

public class CutPriceBean {
	private boolean stutic;
	private ResultBean result;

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
	 * Static, so it can be created without an outer instance. The outer result field stays null
	 * until setResult is called.
	 */
	public static class ResultBean {
		/**
		 * 已经降价至金额
		 */
		private double DubayyMoney ;

		/**
		 * 余额
		 */
		private double balanceMoney ;

		public double getDubayyMoney() {
			return DubayyMoney;
		}

		public void setDubayyMoney(double dubayyMoney) {
			DubayyMoney = dubayyMoney;
		}

		public double getBalanceMoney() {
			return balanceMoney;
		}

		public void setBalanceMoney(double balanceMoney) {
			this.balanceMoney = balanceMoney;
		}
	}
}
