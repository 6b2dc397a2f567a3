/*
 * Gson serializer that writes a BeeBotRequestBody.DataValue as a JSON string containing its own
 * JSON text, not as a nested object.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class DataValueAdapter : JsonSerializer<BeeBotRequestBody.DataValue> {

    override fun serialize(
        src: BeeBotRequestBody.DataValue?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A fresh default Gson does not come back to this adapter, and a null src gives the text
        // "null".
        val json = Gson().toJson(src)
        return JsonPrimitive(json)
    }

}
