// Stand-in for the Mapbox Maps style extension (not served here): only the members this app calls.
package com.mapbox.maps.extension.style.expressions.generated

import com.mapbox.bindgen.Value

/** A style expression, held as its JSON array form: the operator, then the arguments. */
class Expression private constructor(operator: String, arguments: List<Value>) :
    Value(listOf(Value(operator)) + arguments) {

    companion object {
        /** Reads a feature property, e.g. get("name") is ["get", "name"]. */
        @JvmStatic
        fun get(key: String): Expression = Expression("get", listOf(Value(key)))
    }
}
