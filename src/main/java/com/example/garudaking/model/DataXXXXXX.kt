package com.example.garudaking.model

/**
 * One played entry as play_game_history.php returns it.
 */
data class DataXXXXXX(
    val date: String,
    val game_id: String,
    val number: String,
    val amount: String,
    val andar: String,
    val bahar: String
)
