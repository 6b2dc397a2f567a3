package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TokenDataDeserializer : JsonDeserializer<TokenDataApiModel> {
  /**
   * Non-object JSON (null, primitive, array) yields null. A fresh Gson without this adapter avoids
   * recursing into itself.
   */
  override fun deserialize(
    json: JsonElement?,
    typeOfT: Type?,
    context: JsonDeserializationContext?
  ): TokenDataApiModel? {

    // Check if it's a JSON object
    if (json != null && json.isJsonObject) {
      // Deserialize the JSON object into TokenDataApiModel
      return Gson().fromJson(json, TokenDataApiModel::class.java)
    }

    // If it's not a JSON object, return null
    return null
  }
}
