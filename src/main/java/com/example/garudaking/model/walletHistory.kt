/*
 * Holds a list of DataXXXXX entries beside a result string, compared by value.
 */
package com.example.garudaking.model

data class walletHistory(
    val data: List<DataXXXXX>,
    val result: String
)
