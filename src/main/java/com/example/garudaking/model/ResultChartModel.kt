/*
 * Wraps Response entries in a two-level list whose inner lists can differ in length, alongside
 * status and msg text.
 */
package com.example.garudaking.model

data class ResultChartModel(
    val msg: String,
    val response: List<List<Response>>,
    val status: String
)
