/*
 * Groups a MessageX list and a New list with a result string.
 */
package com.example.garudaking.model

data class messagemodel(
    val message: List<MessageX>,
    val news: List<New>,
    val result: String
)
