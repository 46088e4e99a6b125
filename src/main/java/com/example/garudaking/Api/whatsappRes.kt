/*
 * Callback that passes a whatsapp string on success or an error text.
 */
package com.example.garudaking.Api

interface whatsappRes {
    fun onSucess(whatsapp:String)
    fun onFailure(error:String)

}
