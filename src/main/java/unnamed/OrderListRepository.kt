/*
 * Fetches the order list for a token by passing the token to the network layer; the list inside
 * the result may itself be null.
 */
package unnamed

import com.welvefen.safesky.core.model.apimodel.OrderListApiModel
import com.welvefen.safesky.core.network.MsgResult
import com.welvefen.safesky.core.network.SsfNetwork

class OrderListRepository(private val ssfNetwork: SsfNetwork) {
    suspend fun fetchOrders(token: String): MsgResult<List<OrderListApiModel>?> = ssfNetwork.requestOrderList(token)
}
