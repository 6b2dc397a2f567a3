/*
 * Holds the signed-in session and user profile in state flows, restores them at start-up from a
 * proto DataStore whose token passes through TokenCrypto, and keeps them in step with server calls
 * for profile, VIP state, notifications, login and phone changes. Most session-bound calls capture
 * the token and sessionVersion first, then, under lock, drop their result if either changed in the
 * meantime. applySession bumps sessionVersion on each token change, so a logout or account switch
 * invalidates work still in flight. Callers that depend on the restored session wait on initGate
 * through awaitInitialized. Alongside this it wraps local stores: a database cache of shop items
 * refreshed by diffing, app-update circuit-breaker and snooze records, preference values, and a
 * streaming chat flow.
 */
package unnamed

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.welvefen.safesky.core.database.SsfDatabase
import com.welvefen.safesky.core.model.AppUpdateStoreCircuitState
import com.welvefen.safesky.core.model.AppUpdateUserAttitude
import com.welvefen.safesky.core.model.AppVersionInfo
import com.welvefen.safesky.core.model.DeviceCount
import com.welvefen.safesky.core.model.FeatureStatus
import com.welvefen.safesky.core.model.NotificationPermissionDialogChoice
import com.welvefen.safesky.core.model.PicturePopup
import com.welvefen.safesky.core.model.SystemNotification
import com.welvefen.safesky.core.model.TaoBaoShopItem
import com.welvefen.safesky.core.model.UserProfile
import com.welvefen.safesky.core.model.UserSession
import com.welvefen.safesky.core.model.UserType
import com.welvefen.safesky.core.model.apimodel.TaoBaoShopItemApiModel
import com.welvefen.safesky.core.model.apimodel.VIPStateApiModel
import com.welvefen.safesky.core.model.apimodel.chatbot.SsfLlmApiModel
import com.welvefen.safesky.core.network.ApiErrorType
import com.welvefen.safesky.core.network.ApiResult
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfLlmSseClient
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.SetNewPhoneNumberBody
import com.welvefen.safesky.core.network.requestbody.UserProfileBody
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.UserType as ProtoUserType

/**
 * network serves every remote call, notificationStore receives each accepted notification list,
 * and cacheManager is cleared on every token change.
 */
class AppSessionRepository(
    private val application: Application,
    private val network: SsfNetwork,
    private val notificationStore: NotificationStateHolder,
    private val cacheManager: UserCacheManager
) {
    /**
     * Background work such as persisting the session, remote token invalidation and preference
     * writes runs here; SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Used only by downloadImageBytes; the 5-second connect, read and write timeouts bound each
     * single image fetch.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(5L, TimeUnit.SECONDS)
        .readTimeout(5L, TimeUnit.SECONDS)
        .writeTimeout(5L, TimeUnit.SECONDS)
        .build()
    /**
     * JVM monitor guarding sessionVersion, vipVersion and the check-then-write steps on the state
     * flows; no suspend call can run inside it, which is why requests happen outside and results
     * are checked inside.
     */
    private val lock = Any()

    /**
     * Incremented by applySession whenever the token changes; callers snapshot it before a request
     * and discard the reply if it moved. Example: snapshot 3, logout bumps it to 4, and the late
     * profile reply is dropped.
     */
    private var sessionVersion: Long = 0

    /**
     * Incremented on each token change and on each accepted VIP response; refreshVipState compares
     * it with a value taken before waiting on stateMutex to tell whether another caller already
     * fetched fresh VIP data.
     */
    private var vipVersion: Long = 0

    private val sessionState = MutableStateFlow(UserSession())
    /**
     * Completed in the init block's finally whether or not the stored session could be read, so
     * awaitInitialized does not hang after a read failure.
     */
    private val initGate = CompletableDeferred<Unit>()
    /**
     * Serialises refreshVipState; a suspending Mutex is needed because the request suspends, which
     * the lock monitor cannot span.
     */
    private val stateMutex = Mutex()

    /**
     * null means no VIP answer for the current token yet; applySession resets it to null on each
     * token change.
     */
    private val vipState = MutableStateFlow<MsgResult<VIPStateApiModel>?>(null)
    val vipStateFlow: StateFlow<MsgResult<VIPStateApiModel>?> = vipState.asStateFlow()

    @Volatile
    private var cachedNotifications: List<SystemNotification>? = null
    /**
     * Starts as the guest profile and is replaced by init, applySession, VIP refreshes and profile
     * fetches.
     */
    private val profileState = MutableStateFlow(UserProfile.defaultGuestProfile())
    private val statusFlags = StatusFlags(false, false)

    val sessionFlow: StateFlow<UserSession> = sessionState.asStateFlow()
    val profileFlow: StateFlow<UserProfile> = profileState.asStateFlow()

    /**
     * One client serves both startAiConversation and cancelLlmConversation, so the cancel call
     * acts on the conversation that a collected flow started.
     */
    private val llmClient = SsfLlmSseClient()

    init {
        // Snapshotted before the read: if applySession runs first, for example a fast login, the
        // version moves and the stored value is not written over the newer session.
        val expectedVersion = sessionVersion
        // Called before the coroutine starts, so the decrypt inside readStoredSession always
        // follows it.
        TokenCrypto.init(application)
        scope.launch {
            try {
                // 读取数据
                val stored = readStoredSession()
                // 更新数据
                synchronized(lock) {
                    if (expectedVersion == sessionVersion) {
                        sessionState.value = stored
                        // A stored token means a signed-in user whose plan is not yet known, so
                        // the profile is reset to the Unknown plan before the stored user type
                        // refines it.
                        if (stored.token.isNotBlank()) {
                            profileState.value =
                                UserProfile(pricingPlan = UserProfile.PricingPlan.Unknown)
                        }
                        // Only Pro and AdFree imply a plan; other types keep the profile left by
                        // the previous step, which is the guest default when no token was stored.
                        profileState.value = when (stored.userType) {
                            UserType.Pro ->
                                profileState.value.copy(pricingPlan = UserProfile.PricingPlan.Pro)

                            UserType.AdFree ->
                                profileState.value.copy(pricingPlan = UserProfile.PricingPlan.AdFree)

                            else -> profileState.value
                        }
                    }
                }
            } catch (e: Exception) {
                // 读取失败时保留默认会话
            } finally {
                initGate.complete(Unit)
            }
        }
    }

    /**
     * 获取当前Token
     */
    fun getToken(): String = sessionState.value.token

    /**
     * 获取当前版本号
     */
    fun getSessionVersion(): Long {
        // Read under lock so the value is consistent with applySession's writes.
        synchronized(lock) {
            return sessionVersion
        }
    }

    /**
     * 从DataStore读取保存的登录态
     */
    private suspend fun readStoredSession(): UserSession {
        // first() takes the current stored value once instead of following later updates.
        val proto = application.userSessionDataStore.data.first()
        val token = TokenCrypto.decrypt(proto.token)
        // Both the free and the unconfirmed pro proto values load as Free, and only the confirmed
        // pro value loads as Pro; refreshVipState later sets the type from the server. Guest and
        // unrecognised values give the default guest session.
        return when (proto.userType) {
            ProtoUserType.USER_TYPE_FREE_PLAN, ProtoUserType.USER_TYPE_PRO_PLAN ->
                UserSession(token = token, userType = UserType.Free)

            ProtoUserType.USER_TYPE_AD_FREE_PLAN ->
                UserSession(token = token, userType = UserType.AdFree)

            ProtoUserType.USER_TYPE_CONFIRMED_PRO_PLAN ->
                UserSession(token = token, userType = UserType.Pro)

            ProtoUserType.USER_TYPE_GUEST -> UserSession.defaultGuestSession()

            else -> UserSession.defaultGuestSession()
        }
    }

    /**
     * 刷新用户信息
     * @return 结果状态
     */
    suspend fun refreshUserProfile(): Boolean {
        // Waits for the restored session so a call made at start-up does not see the empty default
        // token.
        awaitInitialized()
        // Token and version are read together under lock so they describe the same session.
        val (expectedToken, expectedVersion) = synchronized(lock) { getToken() to sessionVersion }
        if (expectedToken.isBlank()) return false
        // The VIP request runs first, may update the profile's plan and the session type, and its
        // outcome decides this method's return value.
        val vipResult = refreshVipState()
        val result = network.getUserProfile(expectedToken)
        synchronized(lock) {
            // Either mismatch means the account changed while a request was in flight, so the
            // fetched profile is discarded.
            if (expectedToken != getToken()) return false
            if (expectedVersion != sessionVersion) return false
            when (result) {
                is ApiResult.Success -> {
                    // Missing fields fall back to fixed defaults; gender codes 1 and 2 map to Male
                    // and Female and anything else to Unknown; the plan is copied from the current
                    // profile, where refreshVipState sets it; isPasswordSet defaults to true.
                    val profile = UserProfile(
                        result.data.nickname ?: "ssf_user",
                        when (result.data.gender) {
                            1 -> UserProfile.Gender.Male
                            2 -> UserProfile.Gender.Female
                            else -> UserProfile.Gender.Unknown
                        },
                        result.data.birthday ?: "",
                        "未设置",
                        result.data.imgLink
                            ?: "android.resource://app.example/drawable/default_user_avatar",
                        result.data.avatarId ?: "avatar_user_login",
                        result.data.phoneNumber ?: "",
                        profileState.value.pricingPlan,
                        result.data.isPasswordSet ?: true
                    )
                    profileState.update { profile }
                    // true only when the VIP call succeeded and its data carries a vip value, so a
                    // stored profile paired with a failed VIP call still returns false.
                    return vipResult is MsgResult.Success && vipResult.data?.vip != null
                }

                is ApiResult.Error -> {
                    return false
                }
            }
        }
    }

    /**
     * 远端更新用户信息
     * @param nickname 昵称
     * @param gender 性别
     * @param birthday 生日
     * @param region 地区
     */
    suspend fun updateUserProfile(
        nickname: String?,
        gender: UserProfile.Gender?,
        birthday: String?,
        region: String?
    ) {
        // Inverse of the mapping in refreshUserProfile: Female is 2, Male is 1, while Unknown and
        // null send no gender.
        val apiGender = when (gender) {
            UserProfile.Gender.Female -> 2
            UserProfile.Gender.Male -> 1
            UserProfile.Gender.Unknown -> null
            else -> null
        }
        val params = UserProfileBody(birthday, apiGender, nickname, region)
        val expectedToken = getToken()
        // Snapshot compared after the request; on a session change or a failed call the local
        // profile stays as it was.
        val expectedVersion = getSessionVersion()
        val result = network.updateUserProfile(expectedToken, params)
        synchronized(lock) {
            if (expectedToken != getToken()) return
            if (expectedVersion != sessionVersion) return
            if (result !is ApiResult.Success) return
            // Only arguments the caller supplied overwrite the profile; null arguments keep the
            // current values.
            profileState.update { current ->
                current.copy(
                    nickname = nickname ?: current.nickname,
                    gender = gender?.let { it } ?: current.gender,
                    birthday = birthday ?: current.birthday,
                    region = region ?: current.region
                )
            }
        }
    }

    /**
     *    设置新的电话
     *    @param phoneNumber 电话号码
     *    @param smsCode 验证码
     */
    suspend fun setNewPhoneNumber(phoneNumber: String, smsCode: String): ApiResult<Unit> {
        val params = SetNewPhoneNumberBody(phoneNumber, smsCode)
        // Snapshot used for the session check once the request returns.
        val (expectedToken, expectedVersion) = synchronized(lock) { getToken() to sessionVersion }
        val result = network.setNewPhoneNumber(expectedToken, params)
        // An error is returned unchanged and touches no local state.
        when (result) {
            is ApiResult.Error -> return result
            is ApiResult.Success -> {
                // The number is written locally first so it shows at once; refreshUserProfile then
                // reloads every field from the server, and its Boolean outcome does not affect
                // what is returned.
                synchronized(lock) {
                    // On an account change the server result is still returned, but the new number
                    // is not written into another account's profile.
                    if (expectedToken != getToken()) return result
                    if (expectedVersion != sessionVersion) return result
                    // 替换电话号
                    profileState.update { current -> current.copy(phoneNumber = phoneNumber) }
                }
                //  从远端更新电话号
                refreshUserProfile()
                return result
            }
        }
    }

    /**
     *   获取当前设备关联的设备数量
     *   @param deviceId 当前设备ID
     *   @return 设备数量
     */
    suspend fun getDeviceCount(deviceId: String): ApiResult<DeviceCount> {
        // Every failure is reported as ServerError whatever its original type; success data is
        // rewrapped unchanged.
        when (val result = network.getDeviceCount(deviceId)) {
            is ApiResult.Success -> return ApiResult.Success(result.data)
            is ApiResult.Error -> return ApiResult.Error(ApiErrorType.ServerError)
        }
    }

    /**
     * 检查VIP状态
     * @param force 是否强制检查
     * @return VIP状态结果
     */
    suspend fun refreshVipState(force: Boolean = false): MsgResult<VIPStateApiModel> {
        // Waits for start-up so the version snapshot refers to the restored session.
        awaitInitialized()
        // Taken before waiting on stateMutex: if vipVersion differs once the mutex is held,
        // another caller stored a VIP result in the meantime.
        val (version, startVipVersion) = synchronized(lock) { sessionVersion to vipVersion }
        stateMutex.withLock {
            // 等锁期间若已有其他请求更新过VIP状态，则可复用该结果
            val (session, cached) = synchronized(lock) {
                (getToken() to sessionVersion) to
                    (if (vipVersion != startVipVersion) vipState.value else null)
            }
            // If the session changed while waiting, for example version 5 at entry and 6 after a
            // login, an error message is returned instead of querying for the wrong account.
            if (version != session.second) return MsgResult.ErrorMsg("账号已切换")
            // Without force, a result fetched by another caller during the wait is reused, so a
            // burst of callers makes one request; force skips this reuse.
            if (!force && cached != null) return cached
            // A blank token means nobody is signed in, so no request is made.
            if (session.first.isBlank()) return MsgResult.ErrorMsg("尚未登录")
            val result = network.requestVIPState(session.first)
            synchronized(lock) {
                // Checked again after the request because applySession may have run while it was
                // in flight.
                if (session.first == getToken() && session.second == sessionVersion) {
                    // Bumped on every accepted response, success or error, so callers waiting on
                    // the mutex treat it as fresh.
                    vipVersion += 1
                    // Only a success with a recognised plan updates the profile and the session
                    // type; an error or other plan still replaces vipState but keeps the current
                    // type.
                    val plan = (result as? MsgResult.Success<VIPStateApiModel>)?.data?.pricingPlan()
                    val type = when (plan) {
                        UserProfile.PricingPlan.Free -> UserType.Free
                        UserProfile.PricingPlan.AdFree -> UserType.AdFree
                        UserProfile.PricingPlan.Pro -> UserType.Pro
                        else -> null
                    }
                    if (type != null && plan != null) {
                        profileState.value = profileState.value.copy(pricingPlan = plan)
                        // Same token, so applySession only changes the type and persists it, with
                        // no version bump or cache reset; calling it while lock is held works
                        // because JVM monitors are reentrant.
                        applySession(UserSession(token = session.first, userType = type))
                    }
                    vipState.value = result
                    return result
                }
                // The session changed during the request; the response is discarded and vipState
                // is left as it was.
                return MsgResult.ErrorMsg("账号已切换")
            }
        }
    }

    /**
     * 当前是否为游客或非会员
     */
    fun isVipCheckPending(): Boolean = synchronized(lock) {
        // Guests count as pending; otherwise the result is true only for a signed-in user whose
        // last successful VIP answer has vip false, so a null, error or vip-null state gives
        // false.
        if (sessionState.value.userType == UserType.Guest) return@synchronized true
        val result = vipState.value as? MsgResult.Success<*>
        val data = result?.data as? VIPStateApiModel
        getToken().isNotBlank() && data?.vip == false
    }

    /**
     * 当前为非会员时返回会话版本号，否则返回null
     */
    fun getNonVipSinceTime(): Long? {
        synchronized(lock) {
            val result = vipState.value as? MsgResult.Success<*>
            val state = result?.data as? VIPStateApiModel
            val token = this.getToken()
            if (token.isBlank() || state == null) return null
            // Only an explicit vip == false qualifies; a null vip value returns null, just as a
            // VIP does.
            if (state.vip != false) return null
            return sessionVersion
        }
    }

    /**
     *  获取淘宝商品数据
     *  @return 商品数据流
     */
    fun getTaoBaoShopFlow(): Flow<List<TaoBaoShopItem>> = flow {
        // Emits the cached rows first so a list appears at once, then at most one more list, after
        // a successful fetch that changed the cache; the image download writes to the database but
        // emits nothing.
        val dao = SsfDatabase.getDatabase(application).getTaobaoShopItemDao()
        val cachedEntities = dao.getAll()
        emit(cachedEntities.map { entity -> entity.toTaoBaoShopItem() })

        // A failed fetch ends the flow after the cached emission and leaves the cache unchanged;
        // items that fail validation in toTaoBaoShopItem are dropped.
        val fetchedItems = when (val fetchResult = network.getTaoBaoShopList()) {
            is ApiResult.Error -> return@flow
            is ApiResult.Success -> fetchResult.data.mapNotNull { toTaoBaoShopItem(it) }
        }
        // Map from id to cached row, used for both the delete and the change checks.
        val cachedBySignature = cachedEntities.associateBy { it.id }
        // Cached ids missing from the fetched list are deleted; for example, cached 1, 2, 3 and
        // fetched 2, 3, 4 deletes 1.
        val removedIds = cachedBySignature.keys.filterNot { id ->
            fetchedItems.any { item -> item.id == id }
        }
        var changed = false
        if (removedIds.isNotEmpty()) {
            dao.deleteByIds(removedIds)
            changed = true
        }

        // New ids and items whose updateTime is strictly greater than the cached one are
        // rewritten. Example: cached 100 with fetched 100 is skipped, fetched 120 is rewritten.
        val changedItems = fetchedItems.filter { item ->
            val before = cachedBySignature[item.id]
            before == null || item.updateTime > before.updateTime
        }

        if (changedItems.isNotEmpty()) {
            // Written with an empty image first so new text shows without waiting for downloads;
            // this also replaces any image already cached for a changed item.
            dao.upsert(changedItems.map { item -> toCachedItem(item, ByteArray(0)) })
            changed = true
        }

        if (!changed) return@flow
        // Reloaded from the database rather than built from fetchedItems, so unchanged rows keep
        // their stored images.
        emit(dao.getAll().map { it.toTaoBaoShopItem() })

        // Images are fetched one after another with blocking calls; items whose download fails
        // keep the empty image written above.
        val loadedItems = changedItems.mapNotNull { shopItem ->
            downloadImageBytes(shopItem.imageUrl)?.let { bs ->
                toCachedItem(shopItem, bs)
            }
        }
        if (loadedItems.isNotEmpty()) {
            // Nothing is emitted after this write, so these images reach collectors only on a
            // later collection of the flow.
            dao.upsert(loadedItems)
        }
    }.flowOn(Dispatchers.IO)

    private fun toTaoBaoShopItem(model: TaoBaoShopItemApiModel): TaoBaoShopItem? {
        // An item is rejected unless it has a positive id, a non-blank trimmed image URL and
        // title, and a parseable non-negative price; redirect URL, sort and updateTime get
        // defaults.
        val id = model.id ?: return null
        if (id <= 0) return null

        val imageUrl = model.imageUrl?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val title = model.title?.trim()?.takeIf { it.isNotBlank() } ?: return null
        val rawPrice = model.price?.trim() ?: return null
        val price = normalizePrice(rawPrice) ?: return null
        val redirectUrl = model.redirectUrl?.trim().orEmpty()
        // A missing sort becomes Int.MAX_VALUE, the largest Int.
        val sort = model.sort ?: Int.MAX_VALUE
        val updateTime = model.updateTime ?: 0L

        // Image data starts empty; bytes are filled in only when toCachedItem is given a
        // downloaded array.
        return TaoBaoShopItem(
            id,
            imageUrl,
            ByteArray(0),
            redirectUrl,
            sort,
            title,
            price,
            updateTime
        )
    }


    private fun toCachedItem(item: TaoBaoShopItem, bs: ByteArray): TaobaoShopItemEntity =
        TaobaoShopItemEntity(
            item.id,
            item.imageUrl,
            bs,
            item.redirectUrl,
            item.sort,
            item.title,
            item.price,
            item.updateTime
        )

    private fun TaobaoShopItemEntity.toTaoBaoShopItem(): TaoBaoShopItem =
        TaoBaoShopItem(
            id,
            imageUrl,
            imageData,
            redirectUrl,
            sort,
            title,
            price,
            updateTime
        )

    /**
     * Blocking call, reached only from the shop flow, which runs on Dispatchers.IO through flowOn.
     * Any exception, a non-2xx status, or a missing or empty body gives null.
     */
    private fun downloadImageBytes(url: String): ByteArray? {
        try {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()

            val response = httpClient.newCall(request).execute()
            // use closes the response on every return path, including the early returns.
            response.use {
                if (!it.isSuccessful) return null
                val bytes = it.body?.bytes() ?: return null
                return bytes.takeIf { b -> b.isNotEmpty() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun normalizePrice(price: String): String? {
        // Example: "12.50" becomes "12.5", and "100" becomes "100" because toPlainString avoids
        // "1E+2"; NaN, infinities, negatives and non-numbers give null.
        val value = price.toDoubleOrNull() ?: return null
        if (!value.isFinite() || value < 0.0) return null
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
    }

    /**
     * 等待DataStore初始化完成
     */
    suspend fun awaitInitialized() {
        initGate.await()
    }

    /**
     * 远端无效Token
     */
    fun invalidateRemoteToken() {
        // The token is read before launching, so the request targets the session being ended even
        // though logout replaces it right after.
        val expectedToken = getToken()
        scope.launch {
            // The result is ignored; local logout does not wait for or depend on it.
            network.invalidateToken(expectedToken)
        }
    }
    /**
     * 获取App更新状态熔断器开启状态
     */
    suspend fun getAppUpdateStoreState(): AppUpdateStoreCircuitState {
        // With no stored row, a fresh entity with its default fields is reported; nothing is
        // written here.
        val dao = SsfDatabase.getDatabase(application).getAppUpdateCircuitDao()
        val state = dao.getCircuit() ?: AppUpdateCircuitEntity()
        return AppUpdateStoreCircuitState(
            state.consecutiveFailures,
            state.lastFailureTimestamp,
            state.circuitOpenUntil
        )
    }



    /**
     * 登出用户，清除所有用户相关数据
     */
    fun logout() {
        // invalidateRemoteToken reads the token first, and only then does applySession blank it,
        // bump sessionVersion and reset the profile, VIP state, notifications and user cache.
        invalidateRemoteToken()
        applySession(UserSession.defaultGuestSession())
    }

    /**
     * 获取指定版本的用户对版本更新的态度
     * @param versionCode 版本
     * @return 用户态度
     */
    suspend fun getAppUpdateUserAttitude(versionCode: Long): AppUpdateUserAttitude {
        val dao = SsfDatabase.getDatabase(application).getAppUpdateDao()
        // A version with no record yields a fresh entity for that version code with default
        // counts; nothing is written here.
        val state = dao.getByVersion(versionCode) ?: AppUpdateAttitudeEntity(versionCode)
        return AppUpdateUserAttitude(
            state.versionCode,
            state.snoozeCount,
            state.lastSnoozeTimestamp
        )
    }

    suspend fun fetchAppUpdateInfo(): ApiResult<AppVersionInfo> {
        return when (val result = network.getAppUpdateInfo()) {
            is ApiResult.Success -> {
                // A successful response that createFrom cannot turn into a model is reported as
                // ServerError.
                AppVersionInfo.createFrom(result.data)?.let { ApiResult.Success(it) }
                    ?: ApiResult.Error(ApiErrorType.ServerError)
            }

            is ApiResult.Error -> result
        }
    }

    /**
     * 获取或生成设备标识
     */
    private suspend fun getOrCreateDeviceId(): String {
        // A missing or blank stored id is replaced by a random UUID, which is saved and returned;
        // later calls return the saved one.
        val preferences = application.dataStore.data.first()
        val existing = preferences[PreferenceKeys.deviceId]
        if (!existing.isNullOrBlank()) return existing

        val nextId = UUID.randomUUID().toString()
        application.dataStore.edit { prefs ->
            prefs[PreferenceKeys.deviceId] = nextId
        }
        return nextId
    }

    /**
     * 获取应用的特色功能
     */
    suspend fun fetchFeatureStatus(): FeatureStatus {
        // An error, or a success without data, yields a default FeatureStatus instead of an error.
        return when (val result = network.getFeatureStatus()) {
            is ApiResult.Error -> FeatureStatus()
            is ApiResult.Success -> {
                result.data?.let { FeatureStatus.createFrom(it) } ?: FeatureStatus()
            }
        }
    }

    /**
     * 获取当前显示的弹窗Model
     */
    suspend fun fetchPicturePopup(): ApiResult<PicturePopup?> {
        // The device id, created on first use, is sent with the popup request.
        val deviceId = getOrCreateDeviceId()
        return when (val result = network.getLatestPicturePopup(deviceId)) {
            is ApiResult.Error -> result
            is ApiResult.Success -> {
                // null data, or a model createFrom rejects, is ServerError; shouldShow false or
                // null gives Success(null), meaning nothing to show; otherwise Success with the
                // model.
                val popUpResult = result.data ?: return ApiResult.Error(ApiErrorType.ServerError)
                if (popUpResult.shouldShow != true) {
                    return ApiResult.Success(null)
                }
                val popUpModel = PicturePopup.createFrom(popUpResult)
                    ?: return ApiResult.Error(ApiErrorType.ServerError)
                ApiResult.Success(popUpModel)
            }
        }
    }

    // 获取系统发布的通知信息
    suspend fun fetchSystemNotifications(force: Boolean): List<SystemNotification> {
        // Fast path without the lock; force skips it. applySession clears this cache on each token
        // change.
        val cached = cachedNotifications
        if (cached != null && !force) return cached
        val expectedToken = getToken()
        val expectedVersion = getSessionVersion()

        return withContext(Dispatchers.IO) {
            val result = mutableListOf<SystemNotification>()

            // On error an empty list is returned and neither the cache nor notificationStore is
            // touched, so the next call requests again.
            when (val apiResult = network.getSystemNotifications(expectedToken)) {
                is ApiResult.Error -> result

                is ApiResult.Success -> {
                    apiResult.data.forEach { item ->
                        val title = item.title ?: ""
                        val desc = item.content ?: ""
                        // Items missing a title, content or id are dropped, with -1 standing for a
                        // missing id, so an id of -1 from the server is dropped too.
                        val systemNoticeID = item.notificationId ?: -1
                        // 异常数据排除
                        if (title.isNotEmpty() && desc.isNotEmpty() && systemNoticeID != -1) {
                            result.add(
                                SystemNotification(
                                    desc,
                                    item.httpUrl ?: "",
                                    systemNoticeID,
                                    item.postTime ?: 0L,
                                    title
                                )
                            )
                        }
                    }

                    // If the session changed during the request, an empty list is returned and
                    // nothing is registered or cached for the wrong account.
                    synchronized(lock) {
                        if (expectedToken != getToken()) return@withContext emptyList()
                        if (expectedVersion != sessionVersion) return@withContext emptyList()

                        // Registration and caching happen inside the same lock, so applySession
                        // cannot clear the cache between them.
                        notificationStore.registerNotifications(result)
                        cachedNotifications = result
                        result
                    }
                }
            }
        }
    }

    // 更新应用商店熔断记录：时间窗口内连续累计次数，达到阈值后设置冷却截止时间
    suspend fun recordVisit(
        now: Long,
        timeWindow: Long,
        threshold: Int,
        duration: Long
    ) {
        // Counts visits with a gap window: a visit within timeWindow of the previous one extends
        // the run, otherwise the run restarts at 1.
        val db = SsfDatabase.getDatabase(application)
        val dao = db.getAppUpdateCircuitDao()

        val record = dao.getCircuit() ?: AppUpdateCircuitEntity()
        var count = 1

        // Example: timeWindow 60000, threshold 3, duration 3600000, with a stored count of 1 at
        // 10000. Visits at 40000 and 60000 give counts 2 and 3, and the third sets
        // circuitOpenUntil to 3660000; a visit at 200000 restarts the count at 1.
        val isContinueVisit = now - record.lastFailureTimestamp <= timeWindow
        if (isContinueVisit) {
            count = 1 + record.consecutiveFailures
        }
        // Below the threshold the stored cooldown end is kept, so restarting the count does not
        // close an open circuit; each visit at or above the threshold pushes the end further out.
        val cooldownUntil = if (count >= threshold) {
            now + duration
        } else {
            record.circuitOpenUntil
        }
        val updated = record.copy(
            consecutiveFailures = count,
            lastFailureTimestamp = now,
            circuitOpenUntil = cooldownUntil
        )
        dao.upsert(updated)
    }


    suspend fun updateAttitudeCount(versionCode: Long, time: Long) {
        val dao = SsfDatabase.getDatabase(application).getAppUpdateDao()
        // Each snooze adds one to that version's count and stamps the time; the first snooze
        // creates the row from defaults.
        val existing = dao.getByVersion(versionCode) ?: AppUpdateAttitudeEntity(versionCode)
        val updated = existing.copy(
            snoozeCount = existing.snoozeCount + 1,
            lastSnoozeTimestamp = time
        )
        dao.upsert(updated)
    }

    suspend fun resetAppUpdateRecord() {
        val dao = SsfDatabase.getDatabase(application).getAppUpdateCircuitDao()
        val clearState = dao.getCircuit() ?: AppUpdateCircuitEntity()
        // Zeroes the count, last timestamp and cooldown end, which closes the circuit; any other
        // entity fields keep their stored values.
        dao.upsert(clearState.copy(consecutiveFailures = 0, lastFailureTimestamp = 0L, circuitOpenUntil = 0L))
    }

    // 重置所有数据
    suspend fun clearUserData() {
        // Clears every key in this preference store, including the device id, notification choice
        // and stored flag; the session proto store is not edited here.
        application.dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    // 删除更新数据
    suspend fun deleteOldAttitudes(versionCode: Long) {
        val dao = SsfDatabase.getDatabase(application).getAppUpdateDao()
        dao.deleteUpTo(versionCode)
    }

    // 请求登录验证码
    suspend fun requestLoginSmsCode(phoneNumber: String, smsServiceId: Int) =
        withContext(Dispatchers.IO) {
            // first() takes only the first value the network flow emits.
            network.requestLoginSmsCode(phoneNumber, smsServiceId).first()
        }

    // 使用验证码安全地登录
    suspend fun loginWithSmsCode(phoneNumber: String, smsCode: String): ApiResult<String> {
        // On success the token becomes a Free session; refreshUserProfile then loads the real plan
        // through refreshVipState, and its outcome does not change the returned result.
        when (val result = network.getApiTokenBySmsCode(phoneNumber, smsCode).first()) {
            is ApiResult.Error -> return result
            is ApiResult.Success -> {
                LoginRecorder.record(phoneNumber, "SSF")
                applySession(UserSession(token = result.data, userType = UserType.Free))
                refreshUserProfile()
                return result
            }
        }
    }

    // 请求修改手机验证码
    suspend fun requestSetNewPhoneSmsCode(newPhoneNumber: String, smsServiceId: Int) =
        network.requestSetNewPhoneNumberSmsCode(getToken(), newPhoneNumber, smsServiceId)

    // 上传头像
    suspend fun uploadAvatar(bytes: ByteArray) {
        // The upload result is discarded and the profile is not refreshed here.
        network.uploadUserAvatar(getToken(), bytes)
    }

    // 使用密码登录
    suspend fun loginWithPassword(phoneNumber: String, password: String): ApiResult<Unit> {
        // Same steps as loginWithSmsCode, but the caller receives Unit instead of the token.
        when (val result = network.requestTokenByPwd(phoneNumber, password)) {
            is ApiResult.Error -> return result
            is ApiResult.Success -> {
                LoginRecorder.record(phoneNumber, "SSF")

                applySession(UserSession(token = result.data, userType = UserType.Free))
                refreshUserProfile()
                return ApiResult.Success(Unit)
            }
        }
    }

    // 检查Token状态并且处理适当的消息
    suspend fun verifyTokenStatus() {
        awaitInitialized()
        // Guest and Unknown sessions have no token to check, so nothing is requested.
        if (sessionState.value.userType == UserType.Guest ||
            sessionState.value.userType == UserType.Unknown
        ) return
        val token = getToken()
        val version = synchronized(lock) { sessionVersion }
        val status = network.checkTokenStatus(token).first()
        synchronized(lock) {
            if (token != getToken()) return
            if (version != sessionVersion) return
            // Only a confirmed invalid token signs the user out locally; an unconfirmed answer is
            // treated like a valid one and leads to a profile refresh.
            if (status.confirmed && !status.isValid) {
                applySession(UserSession.defaultGuestSession())
                return
            }
        }
        // refreshUserProfile suspends, so it cannot run inside the synchronized block; this
        // repeated test decides whether to call it after the lock is released.
        if (status.confirmed && !status.isValid) {
            return
        }
        refreshUserProfile()
    }

    // 应用登录态
    fun applySession(session: UserSession) {
        synchronized(lock) {
            // An identical session is a no-op, so repeated calls neither persist again nor bump
            // versions.
            if (sessionState.value == session) return
            // Only a token change starts a new session: both version counters move, so in-flight
            // results are dropped, and the profile, VIP state, notification cache and user cache
            // are reset. A type-only change, such as Free to Pro from refreshVipState, skips this
            // block.
            if (sessionState.value.token != session.token) {
                sessionVersion++
                profileState.value = if (session.token.isBlank()) {
                    UserProfile.defaultGuestProfile()
                } else {
                    UserProfile(pricingPlan = UserProfile.PricingPlan.Unknown)
                }
                vipVersion++
                vipState.value = null
                cachedNotifications = null
                cacheManager.clear()
            }
            sessionState.value = session
            // A guest session forces the guest profile even when the token did not change.
            if (session.userType == UserType.Guest) {
                profileState.value = UserProfile.defaultGuestProfile()
            }
            // 持久化当前登录态
            scope.launch {
                // Persisted in the background; the updater reads sessionState when it runs rather
                // than the session passed in, so when calls overlap, the latest state is what gets
                // written.
                application.userSessionDataStore.updateData { proto ->
                    val current = sessionState.value
                    proto.toBuilder()
                        .setToken(TokenCrypto.encrypt(current.token))
                        .setUserType(
                            when (current.userType) {
                                UserType.Free -> ProtoUserType.USER_TYPE_FREE_PLAN
                                UserType.AdFree -> ProtoUserType.USER_TYPE_AD_FREE_PLAN
                                UserType.Pro -> ProtoUserType.USER_TYPE_CONFIRMED_PRO_PLAN
                                else -> ProtoUserType.USER_TYPE_GUEST
                            }
                        )
                        .build()
                }
            }
        }
    }

    // 刷新VIP状态
    fun scheduleProfileRefresh() {
        val expectedVersion = getSessionVersion()
        scope.launch {
            // The version is read again inside the coroutine, so a refresh queued before an
            // account switch is skipped; refreshVipState also checks the version itself.
            if (getSessionVersion() == expectedVersion) {
                // force = true skips reuse of a result fetched by another caller.
                refreshVipState(true)
            }
        }
    }

    /**
     * 启动人工智能对话交互流
     */
    fun startAiConversation(message: String): Flow<ApiResult<SsfLlmApiModel>> = callbackFlow {
        // trySend drops events it cannot deliver. A failure closes the flow, and closing or
        // cancelling the flow also cancels the llmClient conversation.
        llmClient.startConversation(message, object : SsfLlmSseClient.SsfLlmSseCallback() {
            override fun onEvent(ssfLlmApiModel: SsfLlmApiModel) {
                trySend(ApiResult.Success(ssfLlmApiModel))
            }

            override fun onFailure() {
                trySend(ApiResult.Error(ApiErrorType.Unknown))
                this@callbackFlow.close()
            }

            override fun onClosed() {
                this@callbackFlow.close()
            }
        })
        awaitClose { llmClient.cancelAndResetConversation() }
    }
    /**
     * 取消人工智能对话交互
     */
    fun cancelLlmConversation() {
        llmClient.cancelAndResetConversation()
    }

    /**
     * 读取通知权限弹窗的选择
     */
    suspend fun getNotificationPermissionChoice(): NotificationPermissionDialogChoice {
        // 0 is used when nothing is stored, and fromPersistedValue maps it to a choice.
        val choiceID =
            application.dataStore.data.first()[PreferenceKeys.notificationPermissionChoice] ?: 0
        return NotificationPermissionDialogChoice.fromPersistedValue(choiceID)
    }

    fun saveNotificationPermissionChoice(choice: NotificationPermissionDialogChoice) {
        // Write is launched without waiting, so a getNotificationPermissionChoice call made right
        // after may still read the old value.
        scope.launch {
            val dataStore = application.dataStore
            dataStore.edit {
                it[PreferenceKeys.notificationPermissionChoice] = choice.getPersistedValue()
            }
        }

    }

    fun setStoredFlag(c: Boolean) {
        // Launched without waiting; getStoredFlagFlow emits the new value once the edit is stored.
        scope.launch {
            val storage = application.dataStore
            storage.edit {
                it[PreferenceKeys.storedFlag] = c
            }
        }
    }

    /**
     * Emits false until the flag is first set, then emits again each time the preference data
     * changes.
     */
    fun getStoredFlagFlow(): Flow<Boolean> =
        application.dataStore.data.map { it[PreferenceKeys.storedFlag] ?: false }




    companion object {
        val TAG: String = AppSessionRepository::class.java.simpleName
        val SHANGHAI_ZONE: ZoneId = ZoneId.of("Asia/Shanghai")
    }
}
