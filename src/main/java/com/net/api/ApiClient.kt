package com.net.api

import android.content.pm.PackageManager
import com.appcore.app.AppContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app server's client. Its address is the manifest meta-data API_BASE_URL, read on each
 * construction. [type] names which of the app's servers to reach; the app has one, so every
 * type reaches API_BASE_URL.
 */
class ApiClient(val type: Int) {

    val service: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    private fun baseUrl(): String {
        val context = AppContext.CONTEXT
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("API_BASE_URL") ?: ""
    }
}
