/*
 * Callback that reports a wallet amount as a string or a failure.
 */
package com.example.garudaking.Api

interface walletamt {
    fun onSuccess(amt: String)
    fun onFailure(fail: String)

}
