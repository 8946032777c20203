/*
 * Retrofit endpoint that posts AuthInfo wrapped in BaseMsg and expects BaseReply<AuthInfo>; the
 * factory builds the client for a given base URL.
 */
package com.fenrorex.model.ai.auth

import com.fenrorex.model.ai.entity.AuthInfo
import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import fenrorex.RetrofitFactory
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IService {

    /**
     * Nothing is sent until the caller executes or enqueues the returned Call.
     */
    @POST("/mono-biz-app/authDevice/reportAuthByDeviceInfo")
    fun verify(@Body body: BaseMsg<AuthInfo>): Call<BaseReply<AuthInfo>>

    object ServiceFactory {

        @JvmStatic
        fun createService(baseUrl: String): IService =
            RetrofitFactory.createRetrofit(baseUrl).create(IService::class.java)

    }
}
