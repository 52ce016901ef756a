package com.valbedor.kingoflove.base;

/**
 * 数据模块
 */

public interface IBaseMobel {

}
