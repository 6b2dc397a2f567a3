/*
 * Kinds of ASTM identification fields, each paired with an English display name in formalName.
 */
package com.welvefen.safesky.core.model.rid

enum class AstmFieldType(val formalName: String) {
    None("Unknown Type"),
    IdType("ID Type"),
    UaType("UA Type"),
    UasId("UAS ID"),
    OperatorId("Operator ID"),
    BroadCast("BroadCast"),
    SN("SN"),
    RESET("RESET"),
}
