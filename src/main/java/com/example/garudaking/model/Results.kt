/*
 * Immutable record of one payment transaction, grouping customer, merchant, order, amount, status
 * and reference fields as constructor properties.
 */
package com.example.garudaking.model

/**
 * Mobile and utr_number are Long, and txn_amount is Int, so amounts hold whole numbers only;
 * txn_date stays an unparsed String.
 */
data class Results(
    val bank_orderid: String,
    val customer_email: String,
    val customer_mobile: Long,
    val customer_name: String,
    val customer_vpa: String,
    val merchant_id: Int,
    val merchant_name: String,
    val merchant_vpa: String,
    val order_id: Long,
    val payment_mode: String,
    val product_name: String,
    val status: String,
    val txn_amount: Int,
    val txn_date: String,
    val txn_id: Int,
    val txn_note: String,
    val utr_number: Long
)
