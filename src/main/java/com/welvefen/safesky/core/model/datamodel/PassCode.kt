/*
 * Wraps a single passcode string as its own typed value.
 */
package com.welvefen.safesky.core.model.datamodel

data class PassCode(

    val passcode: String
)
