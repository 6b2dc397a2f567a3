// Stand-in for Mapbox bindgen (not served here): the empty value of a successful call.
package com.mapbox.bindgen

class None private constructor() {
    override fun toString(): String = "None"

    companion object {
        private val INSTANCE = None()

        @JvmStatic
        fun getInstance(): None = INSTANCE
    }
}
