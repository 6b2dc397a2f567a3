package com.welvefen.safesky.core.network.requestbody

/**
 * @Description: 绑定识别码请求体实体
 */
data class OidCompleteBindBody(
    val registrationMarks: String,//合格证批号
    val tagSn: String,//标签SN
    val droneSn: String,//飞行器sn码
    val category: Int,
    val classification: Int,
    val broadcastMode: Int,

)
