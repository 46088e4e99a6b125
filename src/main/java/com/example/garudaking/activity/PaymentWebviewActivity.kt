/*
 * Loads the "url" extra into a WebView with JavaScript on. The WebViewClient keeps followed links
 * inside the view rather than handing them to a browser.
 */
package com.example.garudaking.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.example.garudaking.R

/**
 * Shows the payment page (extra url) that WalletFragment opens for adding money.
 */
class PaymentWebviewActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_webview)
        val webview = findViewById<WebView>(R.id.webview)
        webview.settings.javaScriptEnabled = true
        webview.webViewClient = WebViewClient()
        // The activity throws at start if it is launched without the "url" extra.
        webview.loadUrl(intent.getStringExtra("url")!!)
    }
}
