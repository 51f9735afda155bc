package com.net.api

import com.api.bean.FeedbackRequest
import com.data.bean.AgreementBean
import com.data.bean.ApiResponse
import com.data.bean.ConfigBean
import com.data.bean.ConfigRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The app server's calls.
 */
interface ApiService {

    /** The config value stored under the request's key, e.g. "version_message_info". */
    @POST("api/config")
    suspend fun getUpdate(@Body request: ConfigRequest): ApiResponse<ConfigBean>

    /** The agreement pages' links. */
    @GET("api/agreements")
    suspend fun getAgreementConfig(): ApiResponse<List<AgreementBean?>>

    /** Sends a feedback; the reply's message is shown to the user. */
    @POST("api/feedback")
    suspend fun feedback(@Body request: FeedbackRequest): ApiResponse<Any>
}
