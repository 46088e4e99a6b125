/*
 * Pairs a list of DataXXX entries, which may be empty, with a result string.
 */
package com.example.garudaking.model

data class PlayGameModel(
    val data: List<DataXXX>,
    val result: String
)
