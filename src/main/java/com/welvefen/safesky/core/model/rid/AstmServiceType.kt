/*
 * Marks whether a service carries no data or ASTM field data.
 */
package com.welvefen.safesky.core.model.rid

enum class AstmServiceType() {
    None(),
    AstmFields(),
}
