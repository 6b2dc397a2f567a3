/*
 * Dialog choice stored as an integer code.
 */
package com.welvefen.safesky.core.model

enum class NotificationPermissionDialogChoice(private val persistedValue: Int) {
    Unknown(0),
    Agreed(1),
    Denied(2);

    fun getPersistedValue(): Int {
        return persistedValue
    }

    companion object {
        /**
         * Any stored value that matches no entry, such as 5, maps to Unknown instead of throwing.
         */
        fun fromPersistedValue(value: Int): NotificationPermissionDialogChoice {
            return entries.find { it.getPersistedValue() == value } ?: Unknown
        }
    }
}
