/*
 * Shows an update screen whose download button opens a fixed APK address through an implicit
 * ACTION_VIEW intent.
 */
package com.example.garudaking.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.example.garudaking.R
import com.google.android.material.button.MaterialButton

class Appversioncheck : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appversioncheck)
        val download = (findViewById(R.id.download) as MaterialButton)
        download.setOnClickListener {
            val url = "https://downloads.example/app.apk"
            Log.d("url", url)

            // ACTION_VIEW with an http URI lets the system pick the app that opens the link,
            // typically a browser.
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }
}
