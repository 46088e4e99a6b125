package com.example.garudaking.model

/**
 * One wallet movement; amount is text, as the history list shows it.
 */
data class DataXXXXX(
    val date: String,
    val description: String,
    val amount: String
)
