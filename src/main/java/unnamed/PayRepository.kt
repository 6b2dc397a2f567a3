/*
 * Forwards plan and order calls to the network layer. Only the plan list is cached. fetch holds a
 * mutex, so concurrent callers wait and at most one plan request is in flight.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.CreateOrderApiModel
import com.welvefen.safesky.core.model.apimodel.OrderNoApiModel
import com.welvefen.safesky.core.model.apimodel.VipPlanApiModel
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.CreateOrderBody
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * VIP plans and orders. The plan list is kept after a successful fetch.
 */
class PayRepository(private val ssfNetwork: SsfNetwork) {
    private val mutex = Mutex()
    /**
     * Volatile lets latest() read the last stored result without taking the mutex.
     */
    @Volatile
    private var cached: MsgResult<List<VipPlanApiModel>>? = null

    /** The last plan result, or null before the first fetch. */
    fun latest(): MsgResult<List<VipPlanApiModel>>? = cached

    suspend fun fetch(forceRefresh: Boolean = false): MsgResult<List<VipPlanApiModel>> = mutex.withLock {
        // A cached failure is stored but never reused, so the next fetch retries; forceRefresh
        // skips even a cached success.
        cached?.takeIf { !forceRefresh && it is MsgResult.Success }?.let { return@withLock it }
        ssfNetwork.requestVipPlans().also { cached = it }
    }

    suspend fun createOrder(token: String, planCode: String, payChannel: String): MsgResult<CreateOrderApiModel> =
        ssfNetwork.requestCreateOrder(token, CreateOrderBody(planCode, payChannel))

    suspend fun fetchOrder(userId: String, orderNo: String): MsgResult<OrderNoApiModel> =
        ssfNetwork.requestOrderStatus(userId, orderNo)

    /**
     * Passes its token as fetchOrder's userId argument.
     */
    suspend fun getOrder(token: String, orderNo: String): MsgResult<OrderNoApiModel> = fetchOrder(token, orderNo)

    suspend fun cancelOrder(token: String, orderNo: String): MsgResult<Unit> =
        ssfNetwork.requestCancelOrder(token, orderNo)
}
