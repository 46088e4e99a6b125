/*
 * Pairs a number with an amount, keeping both as strings, not numerics.
 */
package com.example.garudaking.model

data class crossingmodel(
    val number: String,
    val amount: String
)
