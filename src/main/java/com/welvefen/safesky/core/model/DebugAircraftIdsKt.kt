package com.welvefen.safesky.core.model

/**
 * 判断一条 [BaseAircraft] 是否来自调试模拟器注入：用 uniqueId 前缀识别调试数据。
 */
fun BaseAircraft.isDebugSimulationAircraft(): Boolean =
    uniqueId.startsWith(DebugAircraftIds.OID_PREFIX) ||
        uniqueId.startsWith(DebugAircraftIds.RID_PREFIX)
