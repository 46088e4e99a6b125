/*
 * Hosts the bottom navigation and swaps Home, the games list or the wallet into
 * fragment_container. On every onCreate it fetches the server's app version and compares it with
 * the installed versionName. Any mismatch, older or newer, sends the user to Appversioncheck and
 * closes this screen.
 */
package com.example.garudaking.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.example.garudaking.Api.ApiCall
import com.example.garudaking.Api.appcheckcall
import com.example.garudaking.Fragment.HomeFragment
import com.example.garudaking.Fragment.PlayGameFragment
import com.example.garudaking.Fragment.WalletFragment
import com.example.garudaking.R
import com.example.garudaking.model.appcheck
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * The main screen: Home, the games list and the wallet in fragment_container, chosen by the bottom
 * navigation; the version check opens Appversioncheck when the server has another version.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Returning true marks the tapped item as selected; an unknown id falls back to Home.
        findViewById<BottomNavigationView>(R.id.bottom_app_bar).setOnItemSelectedListener {
            show(
                when (it.itemId) {
                    R.id.playGame -> PlayGameFragment()
                    R.id.wallet -> WalletFragment()
                    else -> HomeFragment()
                }
            )
            true
        }
        // On recreation the fragment manager restores the fragment already shown, so Home is added
        // only on first creation.
        if (savedInstanceState == null) show(HomeFragment())

        ApiCall().appcheck(object : appcheckcall {
            override fun onSucess(appcheck: appcheck) {
                // This is a plain string comparison, so "7.3" against "7.30" counts as a different
                // version.
                if (appcheck.new_version != packageManager.getPackageInfo(packageName, 0).versionName) {
                    startActivity(Intent(this@MainActivity, Appversioncheck::class.java))
                    finish()
                }
            }

            // A failed check is ignored, and the user stays on the main screen.
            override fun onFailure(error: String) {
            }
        })
    }

    /**
     * The fragment is replaced without a back stack entry, so Back leaves the activity instead of
     * returning to the previous tab.
     */
    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }
}
