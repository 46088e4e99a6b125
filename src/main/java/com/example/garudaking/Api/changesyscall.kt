/*
 * Callback that delivers the parsed statuswork model or an error string.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.statuswork

interface changesyscall {
    fun onSucess(statuswork: statuswork)
    fun onFailure(error: String)

}
