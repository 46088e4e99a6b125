/*
 * Carries a msg string and a result string, compared by value.
 */
package com.example.garudaking.model

data class gamemessage(
    val msg: String,
    val result: String
)
