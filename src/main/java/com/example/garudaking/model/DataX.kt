package com.example.garudaking.model

/**
 * The user as login.php and register.php send it; status "0" marks a blocked account.
 */
data class DataX(
    val pId: String,
    val pFName: String,
    val pMobile: String,
    val status: String
)
