/*
 * Wraps a GameData list that Gson reads from the JSON key named data.
 */
package com.example.garudaking.model

import com.google.gson.annotations.SerializedName

data class playgamemodelXX(
@SerializedName("data")
    val data: List<GameData>,
)
