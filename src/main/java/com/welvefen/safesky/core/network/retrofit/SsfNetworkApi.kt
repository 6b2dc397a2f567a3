package com.welvefen.safesky.core.network.retrofit

import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.PassCode
import com.welvefen.safesky.core.model.apimodel.AircraftProductNameApiModel
import com.welvefen.safesky.core.model.apimodel.AppUpdateInfoApiModel
import com.welvefen.safesky.core.model.apimodel.AppVersionInfoApiModel
import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.model.apimodel.FeatureStatusApiModel
import com.welvefen.safesky.core.model.apimodel.OrderListApiModel
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.OrderRefundApiModel
import com.welvefen.safesky.core.model.apimodel.PicturePopUpApiModel
import com.welvefen.safesky.core.model.apimodel.TaoBaoShopItemApiModel
import com.welvefen.safesky.core.model.apimodel.TokenDataApiModel
import com.welvefen.safesky.core.model.apimodel.TokenStatusApiModel
import com.welvefen.safesky.core.model.apimodel.UserProfileApiModel
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherDataApiModel
import com.welvefen.safesky.core.model.apimodel.WeatherResponseApiModelLegacy
import com.welvefen.safesky.core.model.apimodel.device.AllDeviceModel
import com.welvefen.safesky.core.model.apimodel.device.BindDroneResponse
import com.welvefen.safesky.core.model.apimodel.device.DeviceList
import com.welvefen.safesky.core.network.requestbody.AddDeviceBody
import com.welvefen.safesky.core.network.requestbody.ChangePwdBody
import com.welvefen.safesky.core.network.requestbody.CreateOrderBody
import com.welvefen.safesky.core.network.requestbody.DeleteAccountBody
import com.welvefen.safesky.core.network.requestbody.DeleteDroneBody
import com.welvefen.safesky.core.network.requestbody.DroneTagBody
import com.welvefen.safesky.core.network.requestbody.LiftDeviceBody
import com.welvefen.safesky.core.network.requestbody.ModifyDeviceInfoBody
import com.welvefen.safesky.core.network.requestbody.OidBindBody
import com.welvefen.safesky.core.network.requestbody.OidCompleteBindBody
import com.welvefen.safesky.core.network.requestbody.OidUnBindBody
import com.welvefen.safesky.core.network.requestbody.OrderCancelBody
import com.welvefen.safesky.core.network.requestbody.OrderRefundBody
import com.welvefen.safesky.core.network.requestbody.PwdLoginBody
import com.welvefen.safesky.core.network.requestbody.ResetPwdBody
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.SmsLoginBody
import com.welvefen.safesky.core.network.requestbody.UpdatePassWordBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody
import com.welvefen.safesky.core.network.requestbody.WeatherBody
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit API declaration for SSF Network API
 * 包含5个分区：General、SFAP、Control Service、And Server、Airspace Data
 */
interface SsfNetworkApi {

    // ========================================
    // General 分区
    // ========================================

    /*
     * 获取微气象数据
     */
    @GET("/uas-zone/weather")
    suspend fun getMicroWeatherData(
        @Header("Authorization") token: String,
        @Query("longitude") longitude: Double,
        @Query("latitude") latitude: Double,
    ): NetworkResponse<WeatherResponseApiModelLegacy>

    /*
     * 获取通知列表
     */
    @GET("/api/v4/notification/list")
    suspend fun getSystemNotification(
        @Header("Authorization") token: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): NetworkResponse<JsonObject>

    /**
     * 获取最新的图片Popup
     *
     * @param deviceId 设备 ID
     */
    @GET("/api/v4/alert/latest")
    suspend fun getLatestPicturePopup(
        @Query("deviceId") deviceId: String,
    ): NetworkResponse<PicturePopUpApiModel>

    // ========================================
    // SFAP 分区
    // ========================================

    /**
     * 使用验证码进行登陆
     */
    @POST("/control/api/v1/welvefen/user/login-vcode")
    suspend fun getApiTokenByVCode(
        @Body body: SmsLoginBody,
    ): NetworkResponse<TokenDataApiModel>

    /**
     * 使用密码进行登陆
     *
     * 接口返回 LoginNetworkResponse，与 NetworkResponse 不同
     */
    @POST("/control/api/v1/welvefen/user/login")
    suspend fun getApiTokenByPwd(
        @Body body: PwdLoginBody,
    ): LoginNetworkResponse

    /**
     * 发送登录验证码
     *
     * @param phoneNumber 手机号
     * @param isChinaPhoneNum 是否是中国号码
     */
    @GET("/control/api/v1/welvefen/user/vcode-for-login")
    suspend fun requestLoginSmsCode(
        @Query("phone") phoneNumber: String,
        @Query("isChinaPhoneNum") isChinaPhoneNum: Int,
    ): NetworkResponse<String>

    /**
     * 重设密码
     */
    @POST("/api/v2/user/resetPassword")
    suspend fun resetPassword(
        @Body body: ResetPwdBody,
    ): NetworkResponse<String>

    /**
     * 请求重设密码的验证码
     *
     * @param phoneNumber 手机号
     */
    @GET("/api/v2/user/vcodeForReset")
    suspend fun requestResetPwdSmsCode(
        @Query("phone") phoneNumber: String,
    ): NetworkResponse<String>

    /**
     * 强制服务器让 token 失效
     */
    @GET("/control/api/v1/welvefen/user/logout")
    suspend fun invalidateToken(
        @Header("Authorization") token: String,
    )

    /**
     * 获取最新版本信息
     */
    @GET("/control/api/v1/welvefen/update/latest")
    suspend fun getLatestAppVersionInfo(
        @Header("Authorization") token: String,
    ): NetworkResponse<AppVersionInfoApiModel>


    // ========================================
    // Control Service 分区
    // ========================================

    /**
     * 获取用户资料
     */
    @GET("/api/v3/userProfile/detail")
    suspend fun getUserProfile(
        @Header("Authorization") token: String,
    ): NetworkResponse<UserProfileApiModel>

    /**
     * 获取天气相关参数
     */
    @POST("/api/v4/weather/get")
    suspend fun requestWeatherParams(
        @Body weatherBody: WeatherBody,
    ): NetworkResponse<WeatherDataApiModel>

    /**
     * 获取用户设备列表【老接口】
     */
    @GET("/api/v3/mqttDevice/getUserTagList")
    suspend fun getAllDevice(
        @Header("Authorization") token: String,
    ): NetworkResponse<List<AllDeviceModel>>

    /**
     * 添加信任设备
     */
    @POST("/api/v3/mqttDevice/bindingDrone")
    suspend fun addDrone(
        @Header("Authorization") token: String,
        @Body droneTagBody: DroneTagBody?,
    ): NetworkResponse<String>

    /**
     * 解绑设备
     */
    @POST("/api/v4/device/unbind")
    suspend fun liftDevice(
        @Header("Authorization") token: String,
        @Body body: LiftDeviceBody,
    ): NetworkResponse<String>


    /**
     * 修改设备昵称
     */
    @POST("/control/api/v1/arcgine/device/updateName")
    suspend fun modifyDeviceNickName(
        @Header("Authorization") token: String,
        @Body body: ModifyDeviceInfoBody,
    ): NetworkResponse<String>

    /**
     * 获取当前用户设备列表
     *
     * @param pageNum 第 X 页
     * @param pageSize 每一页的大小
     * @param deviceType 设备类型
     */
    @GET("/api/v4/device/list")
    suspend fun getDevice(
        @Header("Authorization") token: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("deviceType") deviceType: Int,
    ): NetworkResponse<DeviceList>

    /**
     * 获取用户绑定的设备数量
     */
    @GET("/api/v4/device/count")
    suspend fun getDeviceCount(
        @Header("Authorization") token: String,
    ): NetworkResponse<DeviceCount>

    /**
     * 修改自己的手机号
     */
    @POST("/api/v2/user/bindPhone")
    suspend fun setNewPhoneNumber(
        @Header("Authorization") token: String,
        @Body body: SetNewPhoneNumberBody,
    ): NetworkResponse<String>

    /**
     * 发送修改自己的手机号验证码
     *
     * @param phoneNumber 手机号
     */
    @GET("/api/v2/user/vcodeForBindPhone")
    suspend fun requestSetNewPhoneNumberSmsCode(
        @Header("Authorization") token: String,
        @Query("phone") phoneNumber: String,
        @Query("isChinaPhoneNum") isChinaPhoneNum: Int,
    ): NetworkResponse<String>

    /**
     * 获取各个功能的状态信息
     */
    @GET("/api/v4/features/latest")
    suspend fun getFeatureStatus(): NetworkResponse<FeatureStatusApiModel>

    /**
     * 请求 TaoBao 商家的信息
     */
    @GET("/api/v4/shop/list")
    suspend fun getTaoBaoShopList(): NetworkResponse<List<TaoBaoShopItemApiModel>>

    /**
     * 删除账号
     */
    @POST("/api/v3/user/remove")
    suspend fun deleteAccount(
        @Header("Authorization") token: String,
        @Body body: DeleteAccountBody,
    ): NetworkResponse<String>

    /**
     * 删除账号的验证码
     */
    @GET("/api/v3/user/vcodeForRemove")
    suspend fun requestDeleteAccountSmsCode(
        @Header("Authorization") token: String,
    ): NetworkResponse<String>

    /**
     * 修改用户信息
     */
    @POST("/api/v3/userProfile/update")
    suspend fun updateUserProfile(
        @Header("Authorization") token: String,
        @Body body: UserProfileBody,
    ): NetworkResponse<String>

    /**
     * 添加最新设备的数据【新接口】
     */
    @POST("/api/v4/device/add")
    suspend fun addDevice(
        @Header("Authorization") token: String,
        @Body addDeviceBody: AddDeviceBody,
    ): NetworkResponse<String>

    /**
     * 绑定无人机【新接口】
     */
    @POST("/api/v4/oid/bind")
    suspend fun bindDrone(
        @Header("Authorization") token: String,
        @Body oidBindBody: OidBindBody,
    ): NetworkResponse<BindDroneResponse>

    /**
     * 绑定无人机-结束流程【新接口】
     */
    @POST("/api/v4/oid/complete-bind")
    suspend fun bindCompleteDrone(
        @Header("Authorization") token: String,
        @Body oidCompleteBindBody: OidCompleteBindBody,
    ): NetworkResponse<String>

    /**
     * 删除无人机【新接口】
     */
    @POST("/api/v4/oid/delete")
    suspend fun deleteDrone(
        @Header("Authorization") token: String,
        @Body deleteDroneBody: DeleteDroneBody,
    ): NetworkResponse<String>

    /**
     * 解绑无人机【新接口】
     */
    @POST("/api/v4/oid/unbind")
    suspend fun unBindDrone(
        @Header("Authorization") token: String,
        @Body oidUnBindBody: OidUnBindBody,
    ): NetworkResponse<String>

    /**
     * 获取用户身份验证验证码
     */
    @GET("/api/v4/user/requestIdentityVCode")
    suspend fun verifyIdentitySmsCode(
        @Header("Authorization") token: String,
    ): NetworkResponse<String>

    /**
     * 验证用户身份
     */
    @POST("/api/v4/user/verifyIdentity")
    suspend fun verifyIdentity(
        @Header("Authorization") token: String,
        @Query("vcode") vcode: String,
    ): NetworkResponse<PassCode>

    /**
     * - 修改密码 -
     */
    @POST("/api/v4/user/updatePassword")
    suspend fun updatePassWord(
        @Header("Authorization") token: String,
        @Body updatePassWordBody: UpdatePassWordBody,
    ): NetworkResponse<String>

    // ========================================
    // And Server 分区
    // ========================================

    /**
     * 上传用户图像
     */
    @Multipart
    @POST("/api/v3/userProfile/updateAvatar")
    suspend fun uploadUserAvatar(
        @Header("Authorization") token: String,
        @Part avatar: MultipartBody.Part,
    ): NetworkResponse<String>

    /**
     * 获取当前版本信息
     *
     * @param currentVersion 当前的版本号
     */
    @GET("/api/v4/update/latest")
    suspend fun getAppUpdateInfo(
        @Query("versionName") currentVersion: String? = null,
    ): NetworkResponse<AppUpdateInfoApiModel>

    /**
     * 更改密码
     */
    @POST("/api/v2/user/changePassword")
    suspend fun changePassword(
        @Header("Authorization") token: String,
        @Body body: ChangePwdBody,
    ): NetworkResponse<String>

    /**
     * 删除自己的账号
     */
    @POST("/api/v4/user/remove")
    suspend fun removeAccount(
        @Header("Authorization") token: String,
        @Body passcode: PassCode,
    ): NetworkResponse<String>

    /**
     * 获取无人机型号名称
     */
    @GET("/api/v4/rid/getModelNameByUasId")
    suspend fun getAircraftProductNameBySn(
        @Query("uasId") sn: String,
    ): NetworkResponse<AircraftProductNameApiModel>

    /**
     * 创建订单
     */
    @POST("/api/v4/vip/order/create")
    suspend fun requestCreateOrder(
        @Header("Authorization") token: String,
        @Body createOrderBody: CreateOrderBody,
    ): NetworkResponse<CreateOrderApiModel>

    /**
     * 查询订单状态
     *
     * @param orderNo 订单号
     */
    @GET("/api/v4/vip/order/{orderNo}")
    suspend fun requestOrderStatus(
        @Header("Authorization") token: String,
        @Path("orderNo") orderNo: String,
    ): NetworkResponse<OrderNoApiModel>

    /**
     * 获取订单列表
     */
    @GET("/api/v4/vip/orders")
    suspend fun requestOrderList(
        @Header("Authorization") token: String,
    ): NetworkResponse<List<OrderListApiModel>>

    /**
     * 取消订单
     */
    @POST("/api/v4/vip/order/cancel")
    suspend fun requestCancelOrder(
        @Header("Authorization") token: String,
        @Body body: OrderCancelBody,
    ): NetworkResponse<JsonElement>

    /**
     * 退款请求接口
     */
    @POST("/api/v4/vip/order/refund")
    suspend fun requestOrderRefund(
        @Header("Authorization") token: String,
        @Body orderRefundBody: OrderRefundBody,
    ): NetworkResponse<OrderRefundApiModel>

    /**
     * 获取VIP套餐计划
     */
    @GET("/api/v4/vip/plans")
    suspend fun requestVipPlans(): NetworkResponse<List<VipPlanApiModel>>

    /**
     * 获取 VIP 的状态
     */
    @GET("/api/v4/vip/me")
    suspend fun requestVIPState(
        @Header("Authorization") token: String,
    ): NetworkResponse<VIPStateApiModel>

    /**
     * 检查 token 是否有效
     */
    @GET("/api/v2/user/checkToken")
    suspend fun checkTokenStatus(
        @Query("tokenText") token: String,
    ): NetworkResponse<TokenStatusApiModel>

    // ========================================
    // Airspace Data 接口（使用 Response 包装）
    // ========================================

    /**
     * 下载空域数据文件
     * path 使用 @Path(encoded = true)，Retrofit 不会对已编码的字符再编码
     */
    @GET("/api/v4/download/{path}")
    @Streaming
    suspend fun downloadAirspaceData(
        @Path(value = "path", encoded = true) path: String,
    ): Response<ResponseBody>

    /**
     * 下载空域数据文件 MD5
     * path 使用 @Path(encoded = true)，Retrofit 不会对已编码的字符再编码
     */
    @GET("/api/v4/download/md5/{path}")
    suspend fun getAirspaceDataMd5(
        @Path(value = "path", encoded = true) path: String,
    ): Response<ResponseBody>
}
