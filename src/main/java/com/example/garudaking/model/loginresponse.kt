/*
 * Wraps a list of DataX entries together with one res string.
 */
package com.example.garudaking.model

data class loginresponse(
    val data: List<DataX>,
    val res: String
)
