/*
 * Wraps a passcode string; its content is not checked here.
 */
package com.welvefen.safesky.core.model

data class PassCode(val passcode: String)
