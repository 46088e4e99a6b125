/*
 * Holds a UPI id and its payee name as the response gives them.
 */
package com.example.garudaking.model

data class DataXXXX(
    val upi_id: String,
    val upi_name: String
)
