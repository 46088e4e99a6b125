/*
 * Holds a message string and a status string as one immutable value.
 */
package com.example.garudaking.model

data class message(
    val message: String,
    val status: String
)
