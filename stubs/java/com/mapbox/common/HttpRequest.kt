// Stand-in for Mapbox Common (not served here): only the members this app calls.
package com.mapbox.common

class HttpRequest(
    val url: String,
    val headers: HashMap<String, String>,
) {
    fun toBuilder(): Builder = Builder().url(url).headers(headers)

    override fun toString(): String = "HttpRequest(url=$url, headers=$headers)"

    class Builder {
        private var url: String = ""
        private var headers: HashMap<String, String> = HashMap()

        fun url(url: String): Builder = apply { this.url = url }

        fun headers(headers: HashMap<String, String>): Builder = apply { this.headers = HashMap(headers) }

        fun build(): HttpRequest = HttpRequest(url, HashMap(headers))
    }
}
