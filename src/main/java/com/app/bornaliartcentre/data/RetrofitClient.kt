/*
 * Builds one Retrofit client and its ApiService lazily on first use, sending calls to the
 * backend.url system property or the fallback URL.
 */
package com.app.bornaliartcentre.data

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Retrofit rejects a base URL whose path does not end in "/"; each endpoint path is resolved
     * against it.
     */
    private val BASE_URL = System.getProperty("backend.url", "https://app-backend.example/")
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // BASIC logs only the request and response lines, not headers or bodies.
        level = HttpLoggingInterceptor.Level.BASIC
    }
    private val httpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .build()

    val instance: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ApiService by lazy {
        instance.create(ApiService::class.java)
    }
}
