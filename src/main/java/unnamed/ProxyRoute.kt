/*
 * Holds one connection route, made of the target address, the proxy used and the socket address,
 * with equality and hash over all three.
 */
package unnamed

import java.net.InetSocketAddress
import okhttp3.Address
import java.net.Proxy

 class ProxyRoute(
    val address: Address,
    val proxy: Proxy,
    val socketAddress: InetSocketAddress,
) {
     /**
      * True only for a TLS address (SSL socket factory set) behind an HTTP proxy; direct or SOCKS
      * routes return false.
      */
     fun requiresTunnel(): Boolean =
        address.sslSocketFactory != null && proxy.type() === Proxy.Type.HTTP


     override fun equals(other: Any?): Boolean =
        other is ProxyRoute &&
                other.address == address &&
                other.proxy == proxy &&
                other.socketAddress == socketAddress


    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    /**
     * Shows only the socket address, so routes that differ in address or proxy print the same.
     */
    override fun toString(): String = "Route{$socketAddress}"
}
