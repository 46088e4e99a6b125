/*
 * Callback that receives a parsed result chart or a failure message.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.ResultChartModel

interface R_RESULT {
    fun onSuccess(s:ResultChartModel)
    fun onFailure(fail:String)

}
