/*
 * Account kinds, where only Free, AdFree and Pro can count as logged in.
 */
package com.welvefen.safesky.core.model

enum class UserType {
    Unknown,
    Guest,
    Free,
    AdFree,
    Pro
}
