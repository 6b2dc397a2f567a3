/*
 * Aircraft flight states, including emergency and ID-transmission-failure cases, each with a
 * Chinese display label.
 */
package com.welvefen.safesky.core.model.oid

enum class DroneStatus(val description: String) {
    Unknown("未知"),
    Unreported("未报告"),
    Ground("地面"),
    Airborne("空中"),
    Emergency("民用无人驾驶航空器为紧急状态"),
    OidFailedAndNonEmergency("运行识别发送功能失效（民用无人驾驶航空器为非紧急状态）"),
    OidFailedAndEmergency("运行识别发送功能失效（民用无人驾驶航空器为紧急状态）");
}
