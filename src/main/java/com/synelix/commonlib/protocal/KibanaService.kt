/*
 * Declares one Retrofit POST whose path is filled in per call, so one base URL serves every log
 * path.
 */
package com.synelix.commonlib.protocal

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit service of the log endpoint: posts a JSON body to <base>/<pathname>.
 */
interface KibanaService {
    @POST("{pathname}")
    fun kibanaLog(@Path("pathname") pathname: String, @Body body: RequestBody): Call<CommonlibResponse>?
}
