/*
 * Prefixes that mark the uniqueId values of injected debug aircraft.
 */
package com.welvefen.safesky.core.model

/**
 * 调试模拟无人机的 uniqueId 前缀。
 */
object DebugAircraftIds {
    const val OID_PREFIX = "debug_oid_"
    const val RID_PREFIX = "debug_rid_"
}
