/*
 * Builds OkHttp clients and Retrofit instances that use Gson conversion. createHttpClient sets
 * short timeouts and connection retry. On API 19 and below it also enables redirects and calls
 * applyTls12Compat to install a TLS 1.2 socket factory and an ordered list of connection specs.
 * createRetrofit builds a fresh client on every call. createRetrofitWithClient takes the caller's
 * client and adds the RxJava2 adapter, so service methods can return Rx types.
 */
package fenrorex

import android.os.Build
import android.util.Log
import com.fenrorex.universal.gson.GsonFactory
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    @JvmStatic
    fun createHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Level NONE keeps the interceptor in the chain but logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // The write timeout is 3 s, and the connect and read timeouts are 6 s each.
        var builder = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .addInterceptor(loggingInterceptor)
            .writeTimeout(3000, TimeUnit.MILLISECONDS)
            .connectTimeout(6000, TimeUnit.MILLISECONDS)
            .readTimeout(6000, TimeUnit.MILLISECONDS)

        // KITKAT is API 19, so this branch covers API 19 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                builder = builder.followRedirects(true)
                    .followSslRedirects(true)
                // Returns the same builder. If anything fails inside, the error is logged there
                // and the builder keeps whatever it had already been given.
                builder = applyTls12Compat(builder)
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

        }

        return builder.build()
    }

    @JvmStatic
    fun createRetrofit(baseUrl: String): Retrofit {
        // Each call creates a new Gson and a new OkHttpClient, so Retrofit instances from this
        // method share no connection pool.
        val converter = GsonConverterFactory.create(GsonFactory.newGson())
        var httpClient = createHttpClient()
        if (baseUrl.contains("api-host.example", true)) {
        } else if (baseUrl.contains("vendor-site.example", true)) {
        }

        // No call adapter is added, so only Retrofit's built-in return types work. Retrofit
        // rejects a base URL whose path does not end in "/".
        return Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .build()
    }

    @JvmStatic
    fun createRetrofitWithClient(baseUrl: String, httpClient: OkHttpClient): Retrofit {
        val converter = GsonConverterFactory.create(GsonFactory.newGson())
        // With this adapter, service methods can return RxJava2 types such as Observable or
        // Single.
        return Retrofit.Builder()
            .client(httpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(converter)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }
    private fun applyTls12Compat(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        try {
            // the socket factory below validates with the platform trust store, so OkHttp gets the same one
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            // Picks the first X509TrustManager. If none exists, a NoSuchElementException is thrown
            // and caught below.
            val defaultTrustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            val sslContext = SSLContext.getInstance("TLSv1.2")
            // Passing null key managers, trust managers and random makes the context use the
            // platform defaults.
            sslContext.init(null, null, null)
            builder.sslSocketFactory(TlsSocketFactory(sslContext.socketFactory), defaultTrustManager)

            // Starts from COMPATIBLE_TLS but limits it to TLS 1.0 through 1.2 and four ECDHE_ECDSA
            // cipher suites.
            val cs = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                .tlsVersions(
                    TlsVersion.TLS_1_2,
                    TlsVersion.TLS_1_1,
                    TlsVersion.TLS_1_0
                )
                .cipherSuites(
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA
                )
                .build()

            // OkHttp tries these specs in order. COMPATIBLE_TLS serves as a wider fallback, and
            // CLEARTEXT permits plain http URLs.
            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)

            builder.connectionSpecs(specs)
        } catch (exc: Exception) {
            // Any failure, including one after sslSocketFactory has been set, is only logged.
            Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
        }

        return builder
    }
}
