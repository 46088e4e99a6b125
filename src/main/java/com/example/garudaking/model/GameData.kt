package com.example.garudaking.model

/**
 * One bet as play_game.php takes it; andar and bahar are "Yes"/"No" flags.
 */
data class GameData(
    val andar: String,
    val amount: String,
    val bahar: String,
    val date: String,
    val game_id: String,
    val number: String,
    val user_id: String,
    val p_id: String,
    val name: String,
    val total_amount: String
)
