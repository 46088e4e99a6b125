/*
 * Callback that delivers a PlayGameModel on success or an error string.
 */
package com.example.garudaking.Api

import com.example.garudaking.model.PlayGameModel

interface playgame {
    fun onSucess(playgamemodel: PlayGameModel)
    fun onFailure(error:String)

}
