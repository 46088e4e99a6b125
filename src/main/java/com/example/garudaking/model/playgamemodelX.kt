/*
 * Holds a list of DataXXXXXX entries beside a result string, compared by value.
 */
package com.example.garudaking.model

data class playgamemodelX(
    val data: List<DataXXXXXX>,
    val result: String
)
