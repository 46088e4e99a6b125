/*
 * Callback that delivers the parsed HomeResult or an error message string.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.HomeResult

interface homeResult {
    fun onSucess(homeres: HomeResult)
    fun onFailure(error:String)
}
