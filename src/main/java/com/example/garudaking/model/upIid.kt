/*
 * Holds a list of DataXXXX entries beside a result string, compared by value.
 */
package com.example.garudaking.model

data class upIid(
    val data: List<DataXXXX>,
    val result: String
)
