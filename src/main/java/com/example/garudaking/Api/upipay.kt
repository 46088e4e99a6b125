/*
 * Callback that returns a UPI id and name, or a failure text.
 */
package com.example.garudaking.Api

interface upipay {
    fun onSuccess(upiid:String,upiname:String)
    fun onFailure(fail: String)

}
