/*
 * ASTM field kinds, each paired with a readable formal name.
 */
package com.welvefen.safesky.core.model

enum class AstmFieldType(val formalName: String) {
    None("Unknown Type"),
    IdType("ID Type"),
    UaType("UA Type"),
    UasId("UAS ID"),
    OperatorId("Operator ID"),
    SN("SN")
}
