/*
 * Wraps a single status string in a data class with value equality.
 */
package com.example.garudaking.model

data class statuswork(
    val status: String
)
