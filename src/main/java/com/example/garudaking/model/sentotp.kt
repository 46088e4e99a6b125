/*
 * Carries a session_id string and a status string together as one value.
 */
package com.example.garudaking.model

data class sentotp(
    val session_id: String,
    val status: String
)
