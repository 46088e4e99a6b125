/*
 * Holds the single whats_app string that a response's data carries.
 */
package com.example.garudaking.model

data class DataXX(
    val whats_app: String
)
