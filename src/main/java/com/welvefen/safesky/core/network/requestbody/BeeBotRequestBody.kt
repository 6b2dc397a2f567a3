/*
 * Models a Gson-serialized chat request with fixed action and version defaults, a message id, and
 * a list of typed entries that each wrap an instance id and a user utterance.
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class BeeBotRequestBody(
    @SerializedName("action")
    val action: String = "TongyiBeebotChat",

    @SerializedName("data")
    val data: List<Data>,

    @SerializedName("messageId")
    val messageId: String,

    @SerializedName("version")
    val version: String = "2022-04-08"
) {
    data class Data(
        @SerializedName("type")
        val type: String = "JSON_TEXT",

        @SerializedName("value")
        val dataValue: DataValue
    )

    /**
     * The Kotlin property names differ from the JSON keys, which are the capitalized InstanceId
     * and Utterance.
     */
    data class DataValue(
        @SerializedName("InstanceId")
        val instanceId: String,

        @SerializedName("Utterance")
        val userPrompt: String
    )
}
