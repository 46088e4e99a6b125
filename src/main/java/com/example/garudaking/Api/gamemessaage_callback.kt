/*
 * Callback that hands over a gamemessage on success or a failure text.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.gamemessage

interface gamemessaage_callback {
    fun onSuccess(gamemessage: gamemessage)
    fun onFailure(fail: String)

}
