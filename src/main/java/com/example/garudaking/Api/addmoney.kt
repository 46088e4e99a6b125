/*
 * Callback that reports an add-money result message or a failure text.
 */
package com.example.garudaking.Api

interface addmoney {

    fun onSuccess(message:String)
    fun onFailure(fail: String)
}
