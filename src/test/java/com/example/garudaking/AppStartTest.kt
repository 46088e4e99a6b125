/*
 * Reads the launcher activity from the installed manifest, starts it with that intent, and checks
 * the first layout state: login section shown, OTP section gone. The test finishes once the
 * WhatsApp number text is filled, which requires the screen's network call to have answered on the
 * main thread.
 */
package com.example.garudaking

import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.example.garudaking.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: the manifest's launcher activity runs and shows its login screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherFromManifestShowsLogin() {
        // TestBackend.server is referenced before the activity starts; the value itself is unused.
        TestBackend.server
        val context = RuntimeEnvironment.getApplication()
        // The test fails here if the manifest declares no launcher activity.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LoginActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(launch)).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loginll).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.otpll).visibility)
        // This wait is what makes the test depend on the backend answering.
        TestBackend.waitUntil { activity.findViewById<android.widget.TextView>(R.id.whatsappNumber).text.isNotEmpty() }
    }
}
