/*
 * Link kinds an aircraft signal can arrive over, with Unknown as fallback.
 */
package com.welvefen.safesky.core.model.oid

enum class ConnectionType() {
    Unknown(),
    Bluetooth4(),
    Bluetooth5(),
    WiFi();

}
