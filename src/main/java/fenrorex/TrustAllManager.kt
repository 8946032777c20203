/*
 * An X509TrustManager that hands every check to the platform's default trust manager, which is
 * created lazily on first use. Before delegating, it rejects a null or empty chain or auth type by
 * throwing CertificateException.
 */
package fenrorex

import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllManager : X509TrustManager {

    /**
     * lazy is synchronized by default, so the factory lookup runs once. A null KeyStore makes the
     * factory use the system trust store.
     */
    private val platformTrustManager: X509TrustManager by lazy {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
    }

    override fun checkClientTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?
    ) {
        platformTrustManager.checkClientTrusted(toChain(chain), toAuthType(authType))
    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>?,
        authType: String?
    ) {
        platformTrustManager.checkServerTrusted(toChain(chain), toAuthType(authType))
    }

    override fun getAcceptedIssuers(): Array<out X509Certificate> = platformTrustManager.acceptedIssuers

    /**
     * Returns a copy as Array<X509Certificate>, and throws when the chain is null or empty.
     */
    private fun toChain(chain: Array<out X509Certificate>?): Array<X509Certificate> {
        if (chain == null || chain.isEmpty()) {
            throw CertificateException("empty certificate chain")
        }
        return chain.toList().toTypedArray()
    }

    /**
     * Smart-cast to a non-null String after the check, and throws when the auth type is null or
     * empty.
     */
    private fun toAuthType(authType: String?): String {
        if (authType.isNullOrEmpty()) {
            throw CertificateException("empty auth type")
        }
        return authType
    }
}
