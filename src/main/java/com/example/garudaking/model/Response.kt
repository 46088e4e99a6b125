/*
 * Holds one result entry as plain text, so dates must be parsed before they can be sorted or
 * compared.
 */
package com.example.garudaking.model

data class Response(
    val date: String,
    val game: String,
    val result: String
)
