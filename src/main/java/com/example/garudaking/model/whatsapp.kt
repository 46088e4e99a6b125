/*
 * Pairs a DataXX list with a result string, each bound to its JSON key by annotation.
 */
package com.example.garudaking.model

import com.google.gson.annotations.SerializedName

data class whatsapp(
@SerializedName("data")
    val data: List<DataXX>,
    @SerializedName("result")
    val result: String
)
