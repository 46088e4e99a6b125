package com.example.garudaking.model

/**
 * Today's results, one latest_result_model a market.
 */
data class HomeResult(
    val data: List<latest_result_model>,
    val response: String
)
