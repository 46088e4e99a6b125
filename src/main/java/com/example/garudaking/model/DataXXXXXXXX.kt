package com.example.garudaking.model

/**
 * One commission entry: the referred user who played and the share earned on it.
 */
data class DataXXXXXXXX(
    val date: String,
    val name: String,
    val amount: String
)
