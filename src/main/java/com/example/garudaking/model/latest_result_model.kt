/*
 * Four strings: game, result, result_time and status; the time stays unparsed.
 */
package com.example.garudaking.model

data class latest_result_model(
    val game: String,
    val result: String,
    val result_time: String,
    val status: String
)
