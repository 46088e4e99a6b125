/*
 * Pairs a new_version string with a res string, both declared non-nullable.
 */
package com.example.garudaking.model

data class appcheck(
    val new_version: String,
    val res: String
)
