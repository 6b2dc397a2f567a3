/*
 * Request body describing a drone device to bind, covering its identity, owner, location, type,
 * weight and online time; every property is nullable and defaults to null, so a caller sets only
 * the fields it has.
 */
package com.welvefen.safesky.core.network.requestbody

/**
 * Build it with named arguments: all 23 properties have defaults and most are Int?, so positional
 * calls are easy to misorder; yes/no fields such as liveEnabled and useEmqx are held as Int.
 */
data class BindMyDeviceBody(
    val id: Int? = null,                //设备ID
    val owner: Int? = null,         //设备所有者
    val sn: String? = null,                //设备序列号
    val manufacturers: String? = null,
    val longitude: Double? = null,                //经度
    val latitude: Double? = null,             //纬度
    val altitude: Double? = null,         //海拔
    val deviceName: String? = null,                //设备名称
    val deviceType: Int? = null,           //设备类型
    val expirationTime: Int? = null,
    val registerTime: Int? = null,         //注册时间
    val liveEnabled: Int? = null,           //是否直播
    val useEmqx: Int? = null,                //是否使用EMQX
    val ownerType: Int? = null,         //所属人的身份
    val droneType: Int? = null,             //无人机类型
    val productCategory: Int? = null,  //产品类别
    val productType: String? = null,        //产品型号
    val isBloLevel: Int? = null,             //是否BLO级别
    val droneWeight: Int? = null,         //无人机重量
    val dronePayloadWeight: Int? = null, //负载重量
    val totalOnlineTime: Int? = null,  //总共在线时间
    val locationText: String? = null,         //详细位置信息
    val droneDeviceId: Int? = null,  //无人机设备ID
)
