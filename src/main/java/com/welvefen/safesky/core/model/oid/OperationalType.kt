/*
 * Operation categories plus Unknown and Undefined, each with a Chinese display label.
 */
package com.welvefen.safesky.core.model.oid

enum class OperationalType(val description: String) {
    Unknown("未知"),
    Undefined("未定义"),
    KaiFang("开放类"),
    TeDing("特定类"),
    ShenDing("审定类")
}
