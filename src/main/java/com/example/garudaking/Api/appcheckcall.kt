/*
 * Callback that delivers the parsed appcheck model or an error message.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.appcheck

interface appcheckcall {
    fun onSucess(appcheck: appcheck)
    fun onFailure(error:String)

}
