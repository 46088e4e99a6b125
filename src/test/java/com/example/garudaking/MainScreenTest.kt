/*
 * Checks MainActivity's tabs, games list, version check, home content and result chart against
 * TestBackend's server, with everything driven on the Robolectric main looper. Tests that open
 * MainActivity first store a user with newUser, so the activity starts logged in. Fragments are
 * read from fragment_container after idling the looper, and list rows are read from the
 * RecyclerView's laid-out children. Replies are awaited either through waitUntil on visible text
 * or through idleNetwork, which waits on the OkHttp dispatcher behind the app's Retrofit client
 * until no call is running or queued.
 */
package com.example.garudaking

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.Fragment.HomeFragment
import com.example.garudaking.Fragment.PlayGameFragment
import com.example.garudaking.Fragment.ResultChart
import com.example.garudaking.Fragment.WalletFragment
import com.example.garudaking.activity.Appversioncheck
import com.example.garudaking.activity.GameActivity
import com.example.garudaking.activity.MainActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val server = TestBackend.server

    @After
    fun restore() {
        // Runs after every test so that an appVersion changed by
        // versionCheckOpensUpdateScreenOnlyForAnotherVersion cannot send later tests to the update
        // screen.
        server.appVersion = server.data.app_version
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.shown(): Fragment? {
        // Idling first lets the fragment transaction started by a tab click commit before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.findFragmentById(R.id.fragment_container)
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Rows of a RecyclerView once laid out: the texts of the given ids in each row. */
    private fun rows(rv: RecyclerView, vararg ids: Int): List<List<String>> {
        // 50 ms of looper time lets the layout pass bind rows, so childCount counts them. Only
        // rows currently laid out are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return (0 until rv.childCount).map { i -> ids.map { rv.getChildAt(i).findViewById<TextView>(it).text.toString() } }
    }

    /** Waits until no call of the app's main Retrofit client is in flight and its replies are delivered. */
    private fun idleNetwork() {
        // apiService is a Retrofit dynamic proxy. Its invocation handler holds the Retrofit
        // instance in a field found by type, and that instance's call factory is cast to
        // OkHttpClient to reach the dispatcher. first throws if the handler has no such field.
        val h = Proxy.getInvocationHandler(RetrofitBuilder.apiService)
        val f = h.javaClass.declaredFields.first { it.type == Retrofit::class.java }.apply { isAccessible = true }
        val d = ((f.get(h) as Retrofit).callFactory() as OkHttpClient).dispatcher()
        // Counting both running and queued calls, while waitUntil keeps idling the looper, means
        // replies posted back to the main thread are delivered before this returns.
        TestBackend.waitUntil { d.runningCallsCount() + d.queuedCallsCount() == 0 }
    }

    @Test
    fun tabsShowHomeGamesAndWallet() {
        TestBackend.newUser()
        val a = start()
        assertTrue(a.shown() is HomeFragment)
        a.findViewById<View>(R.id.playGame).performClick()
        assertTrue(a.shown() is PlayGameFragment)
        a.findViewById<View>(R.id.wallet).performClick()
        assertTrue(a.shown() is WalletFragment)
        a.findViewById<View>(R.id.home).performClick()
        assertTrue(a.shown() is HomeFragment)
    }

    @Test
    fun gamesListOpensGameWithItsMarket() {
        TestBackend.newUser()
        val a = start()
        a.findViewById<View>(R.id.playGame).performClick()
        val rv = a.shown()!!.requireView().findViewById<RecyclerView>(R.id.rv_game_rv)
        TestBackend.waitUntil { rv.adapter != null }
        val games = server.data.games
        // Every game in the server's data must appear as one row, in order, with its time shown as
        // "from - to".
        assertEquals(games.map { listOf(it.name, "${it.time_from} - ${it.time_to}") }, rows(rv, R.id.gamename, R.id.time))
        // Taps the second row, so the extras must match games[1].
        rv.getChildAt(1).findViewById<View>(R.id.play_button).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(GameActivity::class.java.name, next.component!!.className)
        assertEquals(games[1].id, next.getStringExtra("id"))
        assertEquals(games[1].time_from, next.getStringExtra("time_from"))
        assertEquals(games[1].time_to, next.getStringExtra("time_to"))
    }

    @Test
    fun versionCheckOpensUpdateScreenOnlyForAnotherVersion() {
        TestBackend.newUser()
        server.appVersion = "2.0"
        val a = start()
        // A different server version makes MainActivity finish and start Appversioncheck.
        TestBackend.waitUntil { a.isFinishing }
        val update = shadowOf(a).nextStartedActivity
        assertEquals(Appversioncheck::class.java.name, update.component!!.className)
        val u = Robolectric.buildActivity(Appversioncheck::class.java, update).setup().get()
        u.findViewById<View>(R.id.download).performClick()
        val view = shadowOf(u).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://downloads.example/app.apk", view.dataString)

        server.appVersion = "1.0"
        val same = start()
        // The test waits for every request to end before checking. A check made earlier could pass
        // before the version reply had even arrived.
        idleNetwork()
        assertFalse(same.isFinishing)
        assertNull(shadowOf(same).nextStartedActivity)
    }

    @Test
    fun homeShowsUserBalanceResultsNoticesAndVideo() {
        val user = TestBackend.newUser(balance = 120, name = "Asha Rao")
        // Results are dated LocalDate.now() in the default zone, so they belong to today's list.
        val today = LocalDate.now().toString()
        val (g1, g3) = server.data.games[0] to server.data.games[2]
        assertTrue(server.declareResult(today, g1.id, "34", "10:40AM"))
        assertTrue(server.declareResult(today, g3.id, "71", "5:40PM"))
        val a = start()
        a.shown()
        assertEquals("Asha Rao", a.text(R.id.name))
        assertEquals("Refer: ${user.pId}", a.text(R.id.refer))
        TestBackend.waitUntil { a.text(R.id.wallet) == "Rs. 120" }
        // The credit lands after the first display. Twenty seconds of looper time let the periodic
        // wallet refresh fire, and it brings back 120 + 30 = 150.
        server.credit(user.pId, 30)
        TestBackend.idleFor(20)
        TestBackend.waitUntil { a.text(R.id.wallet) == "Rs. 150" }

        TestBackend.waitUntil { a.text(R.id.marketresult).isNotEmpty() }
        // The banner must show g3, the last of the two declared, and not g1.
        assertEquals(listOf(g3.name, "71", "5:40PM"), listOf(R.id.marketname, R.id.marketresult, R.id.marketresulttime).map { a.text(it) })
        val rv = a.findViewById<RecyclerView>(R.id.rv_today_result)
        TestBackend.waitUntil { rv.adapter != null }
        val shown = rows(rv, R.id.market_name, R.id.market_result, R.id.market_time)
        // containsAll allows other results, declared earlier on the shared server, to appear as
        // well.
        assertTrue(shown.toString(), shown.containsAll(listOf(listOf(g1.name, "34", "10:40AM"), listOf(g3.name, "71", "5:40PM"))))

        // Strips tags, because the server's notice fields hold HTML and the TextViews show only
        // the text.
        fun plain(html: String) = html.replace(Regex("<[^>]+>"), "")
        TestBackend.waitUntil { a.text(R.id.notice).isNotEmpty() && a.text(R.id.whatsapp_notice).isNotEmpty() }
        assertEquals(plain(server.data.message["notice"].asString), a.text(R.id.notice))
        assertEquals(plain(server.data.news["home_page"].asString), a.text(R.id.contact))
        assertEquals("Whatsapp:- ${server.whatsapp}", a.text(R.id.whatsapp_notice))

        // The player: once the app's listener is on it (the URL's reply), the system announces the network
        // (as a device does on registration), the page's bridge reports ready, and the app cues the id.
        val web = find(a.window.decorView, WebViewYouTubePlayer::class.java)!!
        // Matches any listener whose class name starts with HomeFragment's, which includes its
        // nested and anonymous classes.
        TestBackend.waitUntil { web.listeners.any { it.javaClass.name.startsWith(HomeFragment::class.java.name) } }
        val cm = a.getSystemService(ConnectivityManager::class.java)
        // Each network callback Robolectric has registered gets onAvailable. The idle that follows
        // delivers whatever those callbacks post.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        val bridge = shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        bridge.sendYouTubeIFrameAPIReady()
        bridge.sendReady()
        // Runs one task at a time, up to ten, and records the loaded URL after each, because the
        // cue is posted and a later load can replace it.
        val urls = (1..10).map { shadowOf(Looper.getMainLooper()).runOneTask(); shadowOf(web).lastLoadedUrl }
        val id = server.data.message["url"].asString.substringAfter("v=")
        assertTrue(urls.toString(), "javascript:loadVideo('$id',0.0)" in urls)
    }

    private fun <T> find(v: View, c: Class<T>): T? {
        // Depth-first search of the view tree that returns the first view of type c, or null.
        if (c.isInstance(v)) return c.cast(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), c)?.let { return it }
        return null
    }

    @Test
    fun extractVideoIdReadsTheThreeUrlForms() {
        val home = HomeFragment()
        // Covers a watch URL with extra parameters, a short youtu.be link with a query, and an
        // embed path.
        assertEquals("abcdefghijk", home.extractVideoId("https://www.youtube.com/watch?v=abcdefghijk&t=5"))
        assertEquals("Zx9_-8yTq1A", home.extractVideoId("https://youtu.be/Zx9_-8yTq1A?si=x"))
        assertEquals("Q1w2E3r4T5y", home.extractVideoId("https://www.youtube.com/embed/Q1w2E3r4T5y"))
    }

    @Test
    fun resultChartOpensOnTheBackStackAndBackReturnsHome() {
        val user = TestBackend.newUser(balance = 100)
        val a = start()
        a.shown()
        val wallet = a.findViewById<TextView>(R.id.wallet)
        TestBackend.waitUntil { wallet.text.toString() == "Rs. 100" }
        a.findViewById<View>(R.id.resultChart).performClick()
        assertTrue(a.shown() is ResultChart)
        // One back-stack entry means Back returns to home instead of finishing the activity.
        assertEquals(1, a.supportFragmentManager.backStackEntryCount)
        // the 20 s refresh stops with the home view and starts again, once, with the new one
        server.credit(user.pId, 50)
        TestBackend.idleFor(20)
        idleNetwork()
        // After 20 s of looper time and all calls finished, the old wallet view still reads 100,
        // so the 50 credit was not fetched while the chart was shown.
        assertEquals("Rs. 100", wallet.text.toString())
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.shown() is HomeFragment)
        assertFalse(a.isFinishing)
        // Returning home fetches once (150). The 25 credit then arrives only if the 20 s refresh
        // restarted, giving 175.
        TestBackend.waitUntil { a.text(R.id.wallet) == "Rs. 150" }
        server.credit(user.pId, 25)
        TestBackend.idleFor(20)
        TestBackend.waitUntil { a.text(R.id.wallet) == "Rs. 175" }
    }
}
