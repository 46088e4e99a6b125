package com.example.garudaking.model

/**
 * A market: the times are "h:mmAM"/"h:mmPM", as the game screens parse them.
 */
data class DataXXX(
    val id: String,
    val name: String,
    val time_from: String,
    val time_to: String
)
