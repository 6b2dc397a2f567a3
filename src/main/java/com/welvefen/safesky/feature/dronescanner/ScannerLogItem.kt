/*
 * Models the two row kinds of the scanner log: a category heading, and a named field whose value
 * may be locked.
 */
package com.welvefen.safesky.feature.dronescanner

sealed class ScannerLogItem {
    data class CategoryText(val text: String) : ScannerLogItem()

    data class AircraftField(
        val name: String,
        val value: String,
        val locked: Boolean = false,
        val id: Int
    ) : ScannerLogItem()
}
