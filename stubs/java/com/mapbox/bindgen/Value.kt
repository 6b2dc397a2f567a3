// Stand-in for Mapbox bindgen (not served here): only the members this app calls. A Value wraps
// null, a Long, a Double, a Boolean, a String, a list of Values or a map of Values.
package com.mapbox.bindgen

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class Value private constructor(contents: Any?, @Suppress("UNUSED_PARAMETER") tag: Unit) {

    /** The wrapped value: null, Long, Double, Boolean, String, List<Value> or HashMap<String, Value>. */
    val contents: Any? = contents

    constructor(value: Long) : this(value, Unit)
    constructor(value: Double) : this(value, Unit)
    constructor(value: Boolean) : this(value, Unit)
    constructor(value: String) : this(value, Unit)
    constructor(value: List<Value>) : this(ArrayList(value), Unit)
    constructor(value: HashMap<String, Value>) : this(HashMap(value), Unit)

    fun toJson(): String = StringBuilder().also { appendJson(it, contents) }.toString()

    override fun equals(other: Any?): Boolean = other is Value && other.contents == contents

    override fun hashCode(): Int = contents?.hashCode() ?: 0

    override fun toString(): String = toJson()

    companion object {
        private val NULL = Value(null, Unit)

        @JvmStatic
        fun nullValue(): Value = NULL

        /** Parses one JSON value; a syntax error comes back as the error of the result. */
        @JvmStatic
        fun fromJson(json: String): Expected<String, Value> = try {
            val tokener = JSONTokener(json)
            val parsed = fromJsonObject(tokener.nextValue())
            if (tokener.nextClean() != 0.toChar()) {
                ExpectedFactory.createError("Unexpected trailing characters in JSON")
            } else {
                ExpectedFactory.createValue(parsed)
            }
        } catch (e: JSONException) {
            ExpectedFactory.createError(e.message ?: "Invalid JSON")
        }

        private fun fromJsonObject(item: Any?): Value = when (item) {
            null, JSONObject.NULL -> NULL
            is Boolean -> Value(item)
            is Int -> Value(item.toLong())
            is Long -> Value(item)
            is Number -> Value(item.toDouble())
            is String -> Value(item)
            is JSONArray -> Value((0 until item.length()).map { fromJsonObject(item.get(it)) })
            is JSONObject -> Value(HashMap<String, Value>().apply {
                item.keys().forEach { key -> put(key, fromJsonObject(item.get(key))) }
            })
            else -> throw JSONException("Unsupported JSON value: $item")
        }

        private fun appendJson(out: StringBuilder, item: Any?) {
            when (item) {
                null -> out.append("null")
                is Value -> appendJson(out, item.contents)
                is String -> out.append(JSONObject.quote(item))
                is Double -> out.append(if (item.isNaN() || item.isInfinite()) "null" else item.toString())
                is Boolean, is Long -> out.append(item.toString())
                is List<*> -> {
                    out.append('[')
                    item.forEachIndexed { i, v -> if (i > 0) out.append(','); appendJson(out, v) }
                    out.append(']')
                }
                is Map<*, *> -> {
                    out.append('{')
                    var first = true
                    item.forEach { (k, v) ->
                        if (!first) out.append(',')
                        first = false
                        out.append(JSONObject.quote(k.toString())).append(':')
                        appendJson(out, v)
                    }
                    out.append('}')
                }
                else -> out.append(JSONObject.quote(item.toString()))
            }
        }
    }
}
