/*
 * Callback that hands over a commisionModel on success or a failure text.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.commisionModel

interface comission_calback {
    fun onSuccess(commisionModel: commisionModel)
    fun onFailure(fail: String)

}
