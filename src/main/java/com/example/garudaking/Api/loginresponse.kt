/*
 * Callback that receives the model loginresponse on success or an error message.
 */
package com.example.garudaking.Api

interface loginresponse {
    fun onSucess(loginresponse: com.example.garudaking.model.loginresponse)
    fun onFailure(error: String)

}
