/*
 * Wraps the single url string that a response carries.
 */
package com.example.garudaking.model

data class urlmodel(
    val url: String
)
