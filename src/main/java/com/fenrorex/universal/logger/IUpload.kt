/*
 * Declares two upload endpoints, a multipart file upload with a description part and a batch
 * exception report, both answering through Observables. The companion builds an implementation on
 * a client from RetrofitFactory, pointing it at server whenever that is set.
 */
package com.fenrorex.universal.logger

import com.fenrorex.universal.entity.http.BaseMsg
import com.fenrorex.universal.entity.http.BaseReply
import com.fenrorex.universal.entity.logger.ExceptionBody
import fenrorex.RetrofitFactory
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface IUpload {
    @Multipart
    @POST("/mono-biz-app/devicelog/upfile.shtml")
    fun uploadFile(@Part("description") description: RequestBody,
                   @Part file: MultipartBody.Part): Observable<BaseReply<String>>

    @POST("/mono-biz-app/deviceExceptionMsg/batchReportExcMsg")
    fun reportExceptions(@Body body: BaseMsg<List<ExceptionBody>>): Observable<BaseReply<String>>

    companion object {
        /** A setting: the base URL to use instead of the given host when set (e.g. a local server). */
        @JvmStatic
        var server: String? = null

        fun getService(): IUpload {
            val client = RetrofitFactory.createHttpClient()
            // A new client and Retrofit instance are built on every call, and the fallback host is
            // used only while server is null.
            return RetrofitFactory.createRetrofitWithClient(server ?: "https://upload.example/webapi/", client).create(IUpload::class.java)
        }
    }
}
