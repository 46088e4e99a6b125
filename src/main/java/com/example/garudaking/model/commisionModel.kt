/*
 * Wraps a list of DataXXXXXXXX entries together with one result string.
 */
package com.example.garudaking.model

data class commisionModel(
    val data: List<DataXXXXXXXX>,
    val result: String
)
