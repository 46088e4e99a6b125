/*
 * Callback that hands over a playgamemodelX on success or a failure text.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.playgamemodelX

interface playgamemodel {
    fun onSuccess(s:playgamemodelX)
    fun onFailure(fail:String)
}
