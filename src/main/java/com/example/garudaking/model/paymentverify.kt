/*
 * Pairs a message with a Results object; status here is a Boolean, not a string.
 */
package com.example.garudaking.model

data class paymentverify(
    val message: String,
    val results: Results,
    val status: Boolean
)
