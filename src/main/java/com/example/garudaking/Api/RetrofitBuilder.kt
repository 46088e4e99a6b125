/*
 * Builds one shared Retrofit client with a lenient Gson converter and exposes its ApiService
 * implementation.
 */
package com.example.garudaking.Api

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /** The system property garudaking.api points the app at another backend, such as the stand-in. */
    val BASE_URL: String = System.getProperty("garudaking.api", "https://api-host.example/api/")
    const val URL = "https://api-host.example/"

    /**
     * In lenient mode Gson accepts loosely formed JSON, such as unquoted names, from the server.
     */
    var gson: Gson =  GsonBuilder()
        .setLenient()
        .create()

    private fun getRetrofit(): Retrofit {

        return Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    /**
     * Properties initialize in declaration order, so BASE_URL and gson are ready here; the client
     * is built once, and later property changes have no effect.
     */
    val apiService:ApiService=getRetrofit().create(ApiService::class.java)
}
