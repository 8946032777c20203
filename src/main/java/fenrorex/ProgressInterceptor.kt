/*
 * Wraps each response body so its reads report byte progress to the given listener.
 */
package fenrorex

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val progressListener: ProgressListener): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originResponse = chain.proceed(chain.request())
        return originResponse.newBuilder().body(ProgressResponseBody(originResponse.body!!,progressListener)).build()
    }
}
