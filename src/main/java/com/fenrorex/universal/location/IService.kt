/*
 * Declares two POST endpoints through Retrofit annotations, one returning a location as a Call and
 * one returning a language configuration as an RxJava Observable, both wrapped in BaseReply; the
 * nested factory turns a base URL into an implementation.
 */
package com.fenrorex.universal.location

import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.location.LangCfgRequestBody
import com.fenrorex.universal.entity.location.LangCfgResponseBody
import com.fenrorex.universal.entity.location.Location
import fenrorex.RetrofitFactory
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {
    @POST("/mono-biz-app/ips/getIpInfo")
    fun getLocation(@Body body: BaseMsg<String>): Call<BaseReply<Location>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the location path replaces that path from the host root.
     */
    @POST("mono-biz-app/translation/translationLanguageFile")
    fun getLangConfig(@Body body: LangCfgRequestBody): Observable<BaseReply<LangCfgResponseBody>>

    /** Builds the service for the given base URL. */
    object ServiceFactory {
        @JvmStatic
        fun create2(baseUrl: String): IService {
            return RetrofitFactory.createRetrofit(baseUrl).create(IService::class.java)
        }
    }
}
