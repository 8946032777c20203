/*
 * Retrofit endpoint streaming a GET from any URL, with the given start string sent as the RANGE
 * header.
 */
package com.fenrorex.universal.download

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface IService {
    @Streaming
    @GET
    fun download(@Header("RANGE") start: String, @Url url: String): Observable<ResponseBody>
}
