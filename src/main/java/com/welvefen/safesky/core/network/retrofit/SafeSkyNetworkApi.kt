/*
 * Declares the Retrofit service for the backend's REST endpoints. Retrofit generates its
 * implementation, and each suspend method makes one HTTP call and decodes the body into its return
 * type, which is mostly the NetworkResponse wrapper. Authenticated calls send the string the
 * caller passes, unchanged, as the Authorization header. Several flows need calls in order: an SMS
 * code request comes before the call that submits the code, and verifyIdentity returns the
 * PassCode that removeAccount posts. Every path starts with a slash, so Retrofit resolves it
 * against the host root of the base URL and drops any path the base URL has.
 */
package com.welvefen.safesky.core.network.retrofit

import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel
import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel
import com.welvefen.safesky.core.model.apimodel.SafeZoneApiModel
import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.welvefen.safesky.core.model.apimodel.TokenStatusApiModel
import com.welvefen.safesky.core.model.apimodel.UserProfileApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherResponseApiModel
import com.welvefen.safesky.core.model.apimodel.device.AllDeviceModel
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.model.datamodel.DeviceCount
import com.welvefen.safesky.core.model.datamodel.PassCode
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import com.welvefen.safesky.core.network.requestbody.ChangePwdBody
import com.welvefen.safesky.core.network.requestbody.DeleteAccountBody
import com.welvefen.safesky.core.network.requestbody.DroneTagBody
import com.welvefen.safesky.core.network.requestbody.LiftDeviceBody
import com.welvefen.safesky.core.network.requestbody.ModifyDeviceInfoBody
import com.welvefen.safesky.core.network.requestbody.PwdLoginBody
import com.welvefen.safesky.core.network.requestbody.QueryUncontrolledAirspaceBody
import com.welvefen.safesky.core.network.requestbody.ResetPwdBody
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.SmsLoginBody
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

import okhttp3.MultipartBody
import okhttp3.ResponseBody

interface SafeSkyNetworkApi {

    /**
     * The token goes in the URL query as tokenText, not in a header.
     */
    @GET("/api/v2/user/checkToken")
    suspend fun checkTokenStatus(@Query("tokenText") token: String): NetworkResponse<TokenStatusApiModel>

    /**
     * The JSON array in the response is decoded into a list of AllDeviceModel inside the wrapper.
     */
    @GET("/api/v3/mqttDevice/getUserTagList")
    suspend fun getAllDevice(@Header("Authorization") authHeader: String): NetworkResponse<List<AllDeviceModel>>

    @GET("/api/v3/userProfile/detail")
    suspend fun getUserProfile(
        @Header("Authorization") authHeader: String
    ): NetworkResponse<UserProfileApiModel>

    /**
     * The method has no return type, so Retrofit discards the response body. With a suspend
     * function, a non-2xx status still ends in a thrown HttpException.
     */
    @GET("/control/api/v1/acme/user/logout")
    suspend fun invalidateToken(@Header("Authorization") authHeader: String)

    /**
     * These are paging parameters: pageNum selects the page and pageSize sets its length.
     * deviceType is sent as a plain integer filter.
     */
    @GET("/api/v4/device/list")
    suspend fun getDevice(
        @Header("Authorization") authHeader: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("deviceType") deviceType: Int
    ): NetworkResponse<DeviceList>

    @GET("/api/v4/device/count")
    suspend fun getDeviceCount(@Header("Authorization") authHeader: String): NetworkResponse<DeviceCount>

    /**
     * Only the Authorization header identifies the account, so the request has no phone parameter.
     */
    @GET("/api/v3/user/vcodeForRemove")
    suspend fun requestDeleteAccountSmsCode(@Header("Authorization") authHeader: String): NetworkResponse<String>

    /**
     * This requests the code that the caller then passes to verifyIdentity as vcode.
     */
    @GET("/api/v4/user/requestIdentityVCode")
    suspend fun verifyIdentitySmsCode(@Header("Authorization") authHeader: String): NetworkResponse<String>

    /**
     * The POST has no body because the SMS code travels in the query string. The PassCode it
     * returns is the body that removeAccount expects.
     */
    @POST("/api/v4/user/verifyIdentity")
    suspend fun verifyIdentity(
        @Header("Authorization") authHeader: String,
        @Query("vcode") smsCode: String
    ): NetworkResponse<PassCode>

    /**
     * The new number and its integer flag go as query parameters. The code it triggers is then
     * submitted through setNewPhoneNumber.
     */
    @GET("/api/v2/user/vcodeForBindPhone")
    suspend fun requestSetNewPhoneNumberSmsCode(
        @Header("Authorization") authHeader: String,
        @Query("phone") newPhoneNumber: String,
        @Query("isChinaPhoneNum") isChinaPhoneNumber: Int
    ): NetworkResponse<String>

    @POST("/api/v2/user/bindPhone")
    suspend fun setNewPhoneNumber(
        @Header("Authorization") authHeader: String,
        @Body setNewPhoneNumberBody: SetNewPhoneNumberBody
    ): NetworkResponse<String>

    /**
     * The call sends no Authorization header, so it can be made without logging in.
     */
    @GET("/api/v4/update/latest")
    suspend fun getAppUpdateInfo(@Query("versionName") currentVersionName: String): NetworkResponse<AppUpdateInfoApiModel>

    /**
     * The filter travels as a JSON POST body, and the matching zones come back as a list of
     * SafeZoneApiModel.
     */
    @POST("/api/v3/wms/list")
    suspend fun queryUncontrolledAirspace(
        @Header("Authorization") authHeader: String,
        @Body queryUncontrolledAirspaceBody: QueryUncontrolledAirspaceBody
    ): NetworkResponse<List<SafeZoneApiModel>>

    /**
     * The id fills the {id} path segment. The call returns a raw OkHttp ResponseBody, not a
     * NetworkResponse, so the caller reads the bytes itself and must close the body.
     */
    @GET("/api/v3/wms/img/{id}")
    suspend fun getUncontrolledAirspaceImage(
        @Header("Authorization") authHeader: String,
        @Path("id") wmsImageId: String
    ): ResponseBody

    /**
     * The call needs no token. It is the first step before resetPassword, which submits the code
     * in ResetPwdBody.
     */
    @GET("/api/v2/user/vcodeForReset")
    suspend fun requestResetPwdSmsCode(@Query("phone") phoneNumber: String): NetworkResponse<String>

    @POST("/api/v2/user/resetPassword")
    suspend fun resetPassword(
        @Body resetPwdBody: ResetPwdBody
    ): NetworkResponse<String>

    /**
     * The call needs no token. The code it sends is then exchanged for a token through
     * getApiTokenByVCode.
     */
    @GET("/control/api/v1/acme/user/vcode-for-login")
    suspend fun requestLoginSmsCode(
        @Query("phone") phone: String,
        @Query("isChinaPhoneNum") isChinaPhoneNumber: Int
    ): NetworkResponse<String>

    @POST("/control/api/v1/acme/user/login-vcode")
    suspend fun getApiTokenByVCode(
        @Body smsLoginBody: SmsLoginBody
    ): NetworkResponse<TokenDataApiModel>

    /**
     * This is the only login call that returns LoginNetworkResponse instead of the generic
     * NetworkResponse, so it decodes through its own type.
     */
    @POST("/control/api/v1/acme/user/login")
    suspend fun getApiTokenByPwd(
        @Body pwdLoginBody: PwdLoginBody
    ): LoginNetworkResponse

    @POST("/api/v2/user/changePassword")
    suspend fun changePassword(
        @Header("Authorization") authHeader: String,
        @Body changePwdBody: ChangePwdBody
    ): NetworkResponse<String>

    /**
     * This is the v4 removal endpoint, and it takes the PassCode from verifyIdentity.
     * deleteAccount below is a separate v3 endpoint with its own body type.
     */
    @POST("/api/v4/user/remove")
    suspend fun removeAccount(
        @Header("Authorization") authHeader: String,
        @Body passCode: PassCode
    ): NetworkResponse<String>

    @POST("/api/v3/mqttDevice/bindingDrone")
    suspend fun addDrone(
        @Header("Authorization") authHeader: String,
        @Body droneTagBody: DroneTagBody
    ): NetworkResponse<String>

    @POST("/api/v4/device/unbind")
    suspend fun liftDevice(
        @Header("Authorization") authHeader: String,
        @Body liftDeviceBody: LiftDeviceBody
    ): NetworkResponse<String>

    @POST("/api/v3/user/remove")
    suspend fun deleteAccount(
        @Header("Authorization") authHeader: String,
        @Body deleteAccountBody: DeleteAccountBody
    ): NetworkResponse<String>

    @Multipart
    @POST("/api/v3/userProfile/updateAvatar")
    suspend fun uploadUserAvatar(
        @Header("Authorization") authHeader: String,
        @Part requestBody: MultipartBody.Part
    ): NetworkResponse<String>

    @POST("/api/v3/userProfile/update")
    suspend fun updateUserProfile(
        @Header("Authorization") authHeader: String,
        @Body userProfileBody: UserProfileBody
    ): NetworkResponse<String>

    @POST("/api/v4/user/updatePassword")
    suspend fun updatePassWord(
        @Header("Authorization") authHeader: String,
        @Body updatePassWordBody: UpdatePassWordBody
    ): NetworkResponse<String>

    @POST("/api/v4/device/add")
    suspend fun addDevice(
        @Header("Authorization") authHeader: String,
        @Body addDeviceBody: AddDeviceBody
    ): NetworkResponse<String>

    @POST("/control/api/v1/acme/device/updateName")
    suspend fun modifyDeviceNickName(
        @Header("Authorization") authHeader: String,
        @Body modifyDeviceNickNameBody: ModifyDeviceInfoBody
    ): NetworkResponse<String>

    /**
     * The return type is nullable, unlike the other calls. Longitude and latitude are sent as
     * separate decimal query parameters.
     */
    @GET("/uas-zone/weather")
    suspend fun getMicroWeatherData(
        @Header("Authorization") authHeader: String,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double
    ): NetworkResponse<WeatherResponseApiModel>?

    @GET("/control/api/v1/acme/update/latest")
    suspend fun getLatestAppVersionInfo(
        @Header("Authorization") token: String,
    ): NetworkResponse<AppVersionInfoApiModel>
}
