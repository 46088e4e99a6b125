/*
 * Callback that passes a video id string on success or a failure text.
 */
package com.example.garudaking.Api

interface youtubeurl {
    fun onSiuccess(videoid:String)
    fun onFailure(failure:String)
}
