/*
 * Builds a Gson-serialized body that nests the prompt under "input" and an incremental_output
 * flag, true by default, under "parameters".
 */
package com.welvefen.safesky.core.network.requestbody

import com.google.gson.annotations.SerializedName

data class BaiLianRequestBody(
    @SerializedName("input")
    val input: Input = Input(),

    @SerializedName("parameters")
    val parameters: Parameters = Parameters()
) {
    data class Input(
        @SerializedName("prompt")
        val prompt: String = ""
    )

    data class Parameters(
        @SerializedName("incremental_output")
        val incrementalOutput: Boolean = true
    )
}
