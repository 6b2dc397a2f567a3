/*
 * Tells whether a service has ASTM fields or none.
 */
package com.welvefen.safesky.core.model

enum class AstmServiceType {
    None,
    AstmFields
}
