package com.example.garudaking.Api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The second client, used by the OTP and message calls: same API and base URL as RetrofitBuilder.
 */
object RetrofitInstance {
    val instance: ApiService by lazy {
        Retrofit.Builder().baseUrl(RetrofitBuilder.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
