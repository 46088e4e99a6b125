/*
 * Callback that delivers a latest_result_model on success or an error string.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.latest_result_model

interface latestR {
    fun onSucess(latestest: latest_result_model)
    fun onFailure(error:String)

}
