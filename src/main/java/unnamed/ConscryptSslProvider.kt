/*
 * Provides TLS through a Conscrypt provider, but only when Conscrypt 2.1.0 or later can be loaded.
 * The companion checks this once and only then builds an instance. The overrides set ALPN and
 * session tickets on Conscrypt sockets, read the agreed protocol back, and build socket factories
 * on a Conscrypt SSLContext with the default trust manager. Other sockets go to the superclass.
 */
package unnamed

import java.security.KeyStore
import java.security.Provider
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.conscrypt.Conscrypt
import org.conscrypt.ConscryptHostnameVerifier

/**
 * Private, so instances exist only after the check in buildIfAvailable passes.
 */
class ConscryptSslProvider private constructor() : ve5() {
    private val conscryptProvider: Provider =
        Conscrypt.newProvider()

    override fun e(socket: SSLSocket, hostname: String?, protocols: List<String>) {
        if (Conscrypt.isConscrypt(socket)) {
            // The hostname is unused here, and the ALPN list comes from ve5.a.b applied to
            // protocols.
            Conscrypt.setUseSessionTickets(socket, true)
            Conscrypt.setApplicationProtocols(
                socket,
                ve5.a.b(protocols).toTypedArray()
            )
        } else {
            super.e(socket, hostname, protocols)
        }
    }

    override fun g(socket: SSLSocket): String? {
        return if (Conscrypt.isConscrypt(socket)) {
            Conscrypt.getApplicationProtocol(socket)
        } else {
            super.g(socket)
        }
    }

    override fun m(): SSLContext {
        return SSLContext.getInstance("TLS", conscryptProvider)
    }

    override fun n(trustManager: X509TrustManager): SSLSocketFactory {
        // Each call builds a fresh context. Null key managers mean no client certificate is
        // offered, and a null SecureRandom keeps the default source.
        val sslContext = m()
        sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
        return sslContext.socketFactory
    }

    override fun o(): X509TrustManager? {
        val tmf = TrustManagerFactory.getInstance(
            TrustManagerFactory.getDefaultAlgorithm()
        )
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        tmf.init(null as KeyStore?)
        val trustManagers: Array<TrustManager> = tmf.trustManagers
        // Anything other than a single X509 trust manager throws IllegalStateException through
        // error.
        if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
            error("Unexpected default trust managers: ${trustManagers.contentToString()}")
        }
        val trustManager = trustManagers[0] as X509TrustManager
        Conscrypt.setHostnameVerifier(
            trustManager,
            DefaultHostnameVerifier
        )
        return trustManager
    }

    companion object {
        /**
         * Computed once. Loading the class without initializing it turns a missing Conscrypt jar
         * into false before any Conscrypt call runs.
         */
        private val available: Boolean = run {
            try {
                Class.forName(
                    "org.conscrypt.Conscrypt\$Version", false, Companion::class.java.classLoader
                )
                Conscrypt.isAvailable() && isVersionAtLeast(2, 1, 0)
            } catch (_: NoClassDefFoundError) {
                false
            } catch (_: ClassNotFoundException) {
                false
            }
        }

        @Suppress("SameParameterValue")
        fun isVersionAtLeast(major: Int, minor: Int, patch: Int): Boolean {
            val version = Conscrypt.version()
            // Decides at the first part that differs. Against 2.1.0, version 2.0.5 gives 0 > 1,
            // which is false; 2.1.0 reaches 0 >= 0, which is true; 3.0.0 gives 3 > 2, which is
            // true.
            return when {
                version.major() != major -> {
                    version.major() > major
                }

                version.minor() != minor -> {
                    version.minor() > minor
                }

                else -> {
                    version.patch() >= patch
                }
            }
        }

        fun buildIfAvailable(): ConscryptSslProvider? {
            return if (checkAvailable()) {
                ConscryptSslProvider()
            } else {
                null
            }
        }

        fun checkAvailable(): Boolean = available
    }

    object DefaultHostnameVerifier : ConscryptHostnameVerifier {
        /**
         * Throws for any host and session passed in.
         */
        override fun verify(
            s: String?,
            sslSession: SSLSession?
        ) = throw UnsupportedOperationException()
    }
}
