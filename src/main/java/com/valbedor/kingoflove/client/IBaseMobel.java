package com.valbedor.kingoflove.client;

/**
 * 网络请求模块
 */

public interface IBaseMobel {

}
