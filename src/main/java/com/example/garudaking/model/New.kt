/*
 * Groups four text values into one immutable, non-null record with value equality.
 */
package com.example.garudaking.model

data class New(
    val add_money_des: String,
    val home_page: String,
    val terms: String,
    val withdraw: String
)
