/*
 * Enumerates the user categories a session can carry: unknown, guest, free and pro.
 */
package com.welvefen.safesky.core.model.datamodel

enum class UserType {
    Unknown,
    Guest,
    Free,
    Pro,
    ;
}
