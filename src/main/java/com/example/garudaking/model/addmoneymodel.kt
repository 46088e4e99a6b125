/*
 * Holds a message string and a result string as one immutable value.
 */
package com.example.garudaking.model

data class addmoneymodel(
    val msg: String,
    val result: String
)
