/*
 * Forwards each refund request, with the user's token and refund body, to the network layer and
 * hands back its result unchanged.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.OrderRefundApiModel
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork
import com.welvefen.safesky.core.network.requestbody.OrderRefundBody

/**
 * Refunds of paid orders.
 */
class OrderRepository(private val ssfNetwork: SsfNetwork) {
    suspend fun refund(token: String, body: OrderRefundBody): MsgResult<OrderRefundApiModel> =
        ssfNetwork.requestOrderRefund(token, body)
}
