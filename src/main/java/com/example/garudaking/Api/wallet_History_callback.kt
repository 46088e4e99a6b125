/*
 * Callback that delivers a walletHistory model on success or a failure text.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.walletHistory

interface wallet_History_callback {
    fun onSuccess(walletHistory: walletHistory)
    fun onFailure(fail: String)

}
