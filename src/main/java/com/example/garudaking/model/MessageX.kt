/*
 * Holds a flat set of text settings as non-null Strings, including paired minimum and maximum
 * limits that callers must parse before comparing them as numbers.
 */
package com.example.garudaking.model

data class MessageX(
    val add_money: String,
    val commission: String,
    val download: String,
    val max_with: String,
    val notice: String,
    val offer: String,
    val share_earn: String,
    val url: String,
    val whatsapp: String,
    val with_money: String,

    val jodi_minimum: String,
    val jodi_maximum: String,
    val haruf_mimimum: String,
    val haruf_maximum: String

)
