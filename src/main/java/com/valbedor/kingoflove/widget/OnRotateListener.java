package com.valbedor.kingoflove.widget;

/**
 * 
* Sensor 转换成degree
 */
interface OnRotateListener {

	/**
	 * 
	* 感应器点变为角度
	* @param  spinX
	* @param spinY
	* @param angle
	 */
	void onRotate(float spinX, float spinY, float angle);

}
