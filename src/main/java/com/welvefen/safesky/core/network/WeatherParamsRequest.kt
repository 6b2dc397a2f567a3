/*
 * Sends one weather-parameter request with the given WeatherBody through SsfNetwork's
 * weatherNetworkApi and returns its NetworkResponse unchanged.
 */
package com.welvefen.safesky.core.network

import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import com.welvefen.safesky.core.network.retrofit.NetworkResponse

class WeatherParamsRequest(private val network: SsfNetwork,private val body: WeatherBody) {
    suspend fun run(): NetworkResponse<WeatherDataApiModel> {
        return network.weatherNetworkApi.requestWeatherParams(body)
    }
}
