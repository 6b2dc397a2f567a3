/*
 * Tracks whether a default network exists and exposes the answer as a read-only StateFlow that
 * starts at false. initialize reads the current active network once. After that, a registered
 * callback sets the value to true on onAvailable and to false on onLost.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Follows the default network through ConnectivityManager. [initialize] registers the callback
 * once; later calls do nothing.
 */
class ConnectivityMonitor(private val application: Application) : Initializable {
    private val connected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = connected.asStateFlow()

    private var registered = false

    @Synchronized
    override fun initialize() {
        // With @Synchronized, this flag lets concurrent calls register only one callback.
        if (registered) return
        // If the service is missing, the method returns without setting registered, so a later
        // call tries again.
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        connected.value = manager.activeNetwork != null
        manager.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    connected.value = true
                }

                override fun onLost(network: Network) {
                    connected.value = false
                }
            },
        )
        registered = true
    }
}
