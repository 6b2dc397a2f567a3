/*
 * Holds release details for an app version: a download link, a file name and a numeric version
 * code.
 */
package com.welvefen.safesky.core.model.datamodel

data class AppVersionInfo(
    val description: String,
    val downloadLink: String,
    val fileName: String,
    val forceUpdate: Boolean,
    val versionName: String,
    val versionCode: Int
)
