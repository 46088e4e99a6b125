/*
 * Callback that delivers a messagemodel on success or a failure string.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.messagemodel

interface messagemodelcall {
    fun onSiuccess(messagemodel: messagemodel)
    fun onFailure(failure:String)

}
