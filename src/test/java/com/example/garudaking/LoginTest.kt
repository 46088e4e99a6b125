/*
 * Drives LoginActivity through Robolectric from phone entry to the Google sign-in chooser, then
 * the OTP screen, then either RegisterActivity or MainActivity, while the app's Retrofit client
 * talks to TestBackend's server. Tests build the activity with start and feed a chooser result
 * through chooser. They read the OTP the server issued for the activity's session with code, then
 * idle the main looper with waitUntil until a started activity, a toast or a view state appears.
 * The logged-in user lives in CommonSharedPref, so tests that expect no login check that it is
 * still empty. The server's down flag is reset in a finally block so later tests get a working
 * server.
 */
package com.example.garudaking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.TestBackend.server
import com.example.garudaking.TestBackend.waitForToast
import com.example.garudaking.TestBackend.waitUntil
import com.example.garudaking.activity.LoginActivity
import com.example.garudaking.activity.MainActivity
import com.example.garudaking.activity.RegisterActivity
import com.example.garudaking.misc.CommonSharedPref
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Login and registration from the launcher to the main screen, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * A getter, so every read builds a fresh CommonSharedPref on the Robolectric application and
     * sees whatever the app stored last.
     */
    private val pref get() = CommonSharedPref(RuntimeEnvironment.getApplication())

    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    private fun Activity.shown(id: Int) = v<View>(id).visibility == View.VISIBLE

    /**
     * setup() runs create, start and resume, so LoginActivity's startup requests are already under
     * way when the test gets the activity.
     */
    private fun start() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Types the phone, taps Next and hands back the chooser's result (a token, or none). */
    private fun chooser(a: LoginActivity, phone: String, token: String?) {
        a.v<EditText>(R.id.mobile_number).setText(phone)
        a.v<View>(R.id.next_number).performClick()
        val req = shadowOf(a).nextStartedActivityForResult
        // The action check fails the test if tapping Next launched anything other than the sign-in
        // chooser.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, req.intent.action)
        // Clearing the queue means later peeks see only activities started after the chooser
        // returns.
        shadowOf(a).clearNextStartedActivities()
        // A null token yields an intent with no ID-token extra, which
        // cancelledChooserStaysAndBlockedAccountGoesBackToPhone uses as a cancelled chooser.
        val data = Intent().apply { if (token != null) putExtra(GoogleSignIn.EXTRA_ID_TOKEN, token) }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data)
        // The condition is already true, so this only idles the main looper once, which runs the
        // result callback before the caller goes on.
        waitUntil { true }
    }

    private fun signIn(phone: String) = start().also {
        chooser(it, phone, "token")
        waitUntil { it.shown(R.id.otpllmain) }
        assertEquals(phone, it.v<TextView>(R.id.mobile_number_otp).text.toString())
    }

    /**
     * Reads LoginActivity's private sessionid_ by reflection and asks the server for that
     * session's OTP. The !! throws once the server no longer holds one, which
     * failedServerLoginAfterOtpShowsVerifyAgain detects with runCatching.
     */
    private fun code(a: LoginActivity): String = server.otpOf(
        LoginActivity::class.java.getDeclaredField("sessionid_").apply { isAccessible = true }.get(a) as String)!!

    private fun verify(a: LoginActivity, otp: String) {
        a.v<EditText>(R.id.pinview).setText(otp)
        a.v<View>(R.id.verifyOtp).performClick()
    }

    /**
     * Waits for any started activity, then requires it to be MainActivity and the caller to be
     * finishing.
     */
    private fun mainStarted(a: Activity) {
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    /**
     * Asks the server directly, through the app's own ApiService, whether loginUser succeeds for
     * this mobile.
     */
    private fun registered(mobile: String) =
        RetrofitBuilder.apiService.loginUser(mobile).execute().body()!!.res == "success"

    @Test
    fun newPhoneRegistersThroughOtpAndOpensMain() {
        val phone = "9800000001"
        val a = signIn(phone)
        verify(a, code(a))
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val reg = shadowOf(a).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, reg.component!!.className)
        assertEquals(phone, reg.getStringExtra("mobile"))
        assertTrue(!reg.getStringExtra("fid").isNullOrEmpty())
        assertNull(pref.getuser())

        val r = Robolectric.buildActivity(RegisterActivity::class.java, reg).setup().get()
        r.v<View>(R.id.buttonSubmit).performClick()
        // An empty name is refused locally. idleFor(1) then lets any posted work run before the
        // test checks that no account exists and no screen opened.
        waitForToast("Please Enter Name")
        TestBackend.idleFor(1)
        assertTrue(!registered(phone) && shadowOf(r).peekNextStartedActivity() == null)

        // store=false creates a server account used only as the referrer, leaving the preferences
        // untouched.
        val ref = TestBackend.newUser(store = false)
        r.v<EditText>(R.id.fullname).setText("New Player")
        r.v<EditText>(R.id.referall).setText(ref.pId)
        r.v<View>(R.id.buttonSubmit).performClick()
        mainStarted(r)
        val user = pref.getuser()!!
        assertEquals(listOf(phone, "New Player", "1"), listOf(user.pMobile, user.pFName, user.status))
    }

    @Test
    fun knownPhoneChecksOtpThenStoresUserAndOpensMain() {
        val known = TestBackend.newUser(store = false)
        val a = signIn(known.pMobile)
        // An empty code is refused before any request, so the verify button stays visible and no
        // progress bar shows.
        verify(a, "")
        assertTrue(ShadowToast.showedToast("Please Enter Otp"))
        assertTrue(a.shown(R.id.verifyOtp) && !a.shown(R.id.progrssbar))

        val right = code(a)
        // Chooses a code that surely differs from the right one: 000000, or 111111 when 000000
        // happens to be correct.
        verify(a, if (right == "000000") "111111" else "000000")
        assertTrue(!a.shown(R.id.verifyOtp))
        waitForToast("Invalid OTP")
        assertTrue(a.shown(R.id.verifyOtp) && a.shown(R.id.pinview) && !a.shown(R.id.progrssbar))
        assertNull(shadowOf(a).peekNextStartedActivity())

        verify(a, right)
        mainStarted(a)
        assertEquals(known, pref.getuser())
    }

    @Test
    fun failedServerLoginAfterOtpShowsVerifyAgain() {
        val a = signIn(TestBackend.newUser(store = false).pMobile)
        verify(a, code(a))
        // the server has taken the OTP; the login that follows finds it down
        val end = System.currentTimeMillis() + 10000
        // Polls until code() throws, meaning the server has consumed the OTP, and only then takes
        // the server down. This way the OTP check succeeds and only the login that follows fails.
        // It gives up after 10 s.
        while (runCatching { code(a) }.isSuccess && System.currentTimeMillis() < end) Thread.sleep(5)
        server.down = true
        try {
            waitForToast("Response not successful: Service Unavailable")
        } finally {
            server.down = false
        }
        assertTrue(a.shown(R.id.verifyOtp) && a.shown(R.id.pinview) && !a.shown(R.id.progrssbar))
        assertNull(shadowOf(a).peekNextStartedActivity())
    }

    @Test
    fun cancelledChooserStaysAndBlockedAccountGoesBackToPhone() {
        val user = TestBackend.newUser(store = false)
        server.blockUser(user.pId)
        val a = start()
        // With no token the activity stays on the phone step, and neither OTP layout shows.
        chooser(a, user.pMobile, null)
        TestBackend.idleFor(1)
        assertTrue(a.shown(R.id.loginll) && !a.shown(R.id.otpll) && !a.shown(R.id.otpllmain))

        chooser(a, user.pMobile, "token")
        waitUntil { a.shown(R.id.otpllmain) }
        verify(a, code(a))
        // A blocked account passes the OTP step but is sent back to phone entry, and nothing is
        // saved.
        waitForToast("Your Account is blocked")
        assertTrue(a.shown(R.id.loginll) && !a.shown(R.id.otpll))
        assertNull(shadowOf(a).peekNextStartedActivity())
        assertNull(pref.getuser())
    }

    @Test
    fun storedUserIsLoggedInAgainWithoutOtpUnlessBlocked() {
        TestBackend.newUser()
        // A stored user is logged in again at launch, without the chooser or OTP.
        mainStarted(start())

        // The second newUser replaces the stored user, so this launch uses the blocked account.
        server.blockUser(TestBackend.newUser().pId)
        val b = start()
        waitForToast("Your Account is blocked")
        assertNull(shadowOf(b).peekNextStartedActivity())
        assertTrue(!b.isFinishing && b.shown(R.id.loginll))
    }

    @Test
    fun whatsappHelpOpensServersNumber() {
        val a = start()
        val number = a.v<TextView>(R.id.whatsappNumber)
        // The help number arrives from the server asynchronously, so the test waits for text
        // before comparing.
        waitUntil { number.text.isNotEmpty() }
        assertEquals(server.whatsapp, number.text.toString())
        a.v<View>(R.id.whatsapp_help).performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=" + server.whatsapp), i.data)
    }
}
