package com.example.garudaking

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.BackendServer
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.misc.CommonSharedPref
import com.example.garudaking.model.DataX
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * The backend stand-in, started once in this JVM; the app is pointed at it unless
 * -Dgarudaking.api names another server (the README's start command).
 */
object TestBackend {
    val server = BackendServer()

    init {
        val port = server.start(0)
        if (System.getProperty("garudaking.api") == null) System.setProperty("garudaking.api", "http://127.0.0.1:$port/api/")
    }

    private var phones = 9100000000L

    /** A user registered through the app's own API, with that balance, stored as logged in. */
    fun newUser(balance: Int = 0, name: String = "Test User", ref: String = "", store: Boolean = true): DataX {
        val mobile = (phones++).toString()
        val user = RetrofitBuilder.apiService.registerUser(ref, name, mobile, "fid$mobile").execute().body()!!.data[0]
        if (balance > 0) server.credit(user.pId, balance)
        if (store) CommonSharedPref(RuntimeEnvironment.getApplication()).saveuser(user)
        return user
    }

    /** Runs the main looper until the condition holds, as a device would while replies arrive. */
    fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitForToast(text: String) = waitUntil { ShadowToast.showedToast(text) }

    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS)
}
