/*
 * Parses the network envelopes with a plain Gson instance. LoginNetworkResponse is read by its
 * class. The generic NetworkResponse needs a TypeToken so Gson knows the list's element type at
 * runtime.
 */
package com.welvefen.safesky.core.network

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.welvefen.safesky.core.network.retrofit.LoginNetworkResponse
import com.welvefen.safesky.core.network.retrofit.NetworkResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EnvelopeParsingTest {

    private val gson = Gson()

    @Test
    fun loginEnvelopeReadsTokenOnlyFromAnObject() {
        val ok = gson.fromJson("""{"code":200,"data":{"token":"abc"},"msg":"ok"}""", LoginNetworkResponse::class.java)
        assertEquals(LoginNetworkResponse(200, TokenDataApiModel("abc"), "ok"), ok)

        // Here data is a JSON string instead of an object. The envelope still parses, keeping the
        // code and leaving data null.
        val failed = gson.fromJson("""{"code":4001,"data":"密码错误","msg":"fail"}""", LoginNetworkResponse::class.java)
        assertEquals(4001, failed.code)
        assertNull(failed.data)
    }

    @Test
    fun genericEnvelopeCarriesTypedData() {
        // The anonymous TypeToken subclass keeps the full generic type. Passing the raw class
        // would leave the list elements as untyped maps.
        val type = object : TypeToken<NetworkResponse<List<TokenDataApiModel>>>() {}.type
        val parsed: NetworkResponse<List<TokenDataApiModel>> =
            gson.fromJson("""{"code":0,"data":[{"token":"a"},{"token":null}],"msg":""}""", type)
        assertEquals(0, parsed.code)
        // A JSON null token becomes a model with a null token; the element is not dropped.
        assertEquals(listOf(TokenDataApiModel("a"), TokenDataApiModel(null)), parsed.data)
    }
}
