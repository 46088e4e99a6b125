/*
 * Drives GameActivity through Robolectric with TimeZone moved so that the wall clock reads 15:00,
 * and checks three things: the toasts shown, the running total, and what the server stored. start
 * opens a market with the extras PlayGameAdapter sends, then lays out the window and waits so the
 * fragment's wallet fetch can finish. Rows are read through findViewHolderForAdapterPosition after
 * layout, and bets are read straight from the server with playgamehistory. Every test creates its
 * own user, and reset restores the zone and the server.
 */
package com.example.garudaking

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.Fragment.CrossingFragment
import com.example.garudaking.Fragment.JantriFragemt
import com.example.garudaking.Fragment.Nototnofragment
import com.example.garudaking.activity.GameActivity
import com.example.garudaking.model.DataX
import com.example.garudaking.model.GameData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.util.TimeZone
import kotlin.math.abs

/** The game screen (Jantri, Crossing, No-to-No) against the stand-in, local time set to 15:00. */
@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val tz = TimeZone.getDefault()

    @Before fun atThreePm() {
        // This gives the offset in minutes, in the range -720 to 719, that turns the current UTC
        // minute into 15:00. For example, UTC 10:30 gives (900 - 630 + 2160) % 1440 - 720 = 270,
        // so GMT+04:30. UTC 20:00 gives (900 - 1200 + 2160) % 1440 - 720 = -300, so GMT-05:00.
        val off = ((15 * 60 - System.currentTimeMillis() / 60000 % 1440 + 1440 + 720) % 1440 - 720).toInt()
        // The offset is formatted as "GMT+04:30", the custom zone id form that TimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%s%02d:%02d".format(if (off < 0) "-" else "+", abs(off) / 60, abs(off) % 60)))
    }

    @After fun reset() {
        TimeZone.setDefault(tz)
        TestBackend.server.down = false
    }

    /** As the games list starts it, for a market open 1:00PM-5:00PM unless told otherwise. */
    private fun start(from: String = "1:00PM", to: String = "5:00PM"): GameActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
            .putExtra("id", "3").putExtra("time_from", from).putExtra("time_to", to)
        return Robolectric.buildActivity(GameActivity::class.java, i).setup().get().also { settle(it) }
    }

    /**
     * A fixed 1080x1920 layout pass makes the RecyclerViews create holders, so the row lookups
     * below can find them.
     */
    private fun lay(a: GameActivity) {
        TestBackend.waitUntil { true }
        a.window.decorView.run {
            measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
    }

    /** Lays out and lets the fragment's wallet fetch answer. */
    private fun settle(a: GameActivity) {
        lay(a)
        val end = System.currentTimeMillis() + 1000
        TestBackend.waitUntil { System.currentTimeMillis() > end }
        lay(a)
    }

    /**
     * Switching tabs creates a new fragment, which fetches the wallet again, so each switch is
     * followed by settle.
     */
    private fun tab(a: GameActivity, id: Int) { a.findViewById<View>(id).performClick(); settle(a) }
    private fun rv(a: GameActivity, id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * The lookup throws if the position has no laid-out holder.
     */
    private fun row(r: RecyclerView, p: Int) = r.findViewHolderForAdapterPosition(p)!!.itemView
    private fun cell(a: GameActivity, rvId: Int, p: Int) = row(rv(a, rvId), p).findViewById<EditText>(R.id.jan_enumber)
    private fun total(a: GameActivity) = a.findViewById<TextView>(R.id.amt).text.toString()
    private fun playVisible(a: GameActivity) = a.findViewById<View>(R.id.play).visibility == View.VISIBLE
    private fun balance(u: DataX) = TestBackend.server.balance(u.pId)

    /**
     * The toast record is cleared first, so an earlier toast with the same text can't end the
     * wait.
     */
    private fun tap(a: GameActivity, id: Int, toast: String) {
        ShadowToast.reset()
        a.findViewById<View>(id).performClick()
        TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() == toast }
    }

    private fun add(a: GameActivity, first: String, second: String, amount: String, toast: String? = null) {
        a.findViewById<EditText>(R.id.firstnumber).setText(first)
        a.findViewById<EditText>(R.id.secondnumber).setText(second)
        a.findViewById<EditText>(R.id.amount).setText(amount)
        // Without an expected toast, the click happens and nothing is waited for.
        if (toast == null) a.findViewById<View>(R.id.add).performClick() else tap(a, R.id.add, toast)
        lay(a)
    }

    /** Rows of crossing_rv below the header, as "number:amount". */
    private fun rows(a: GameActivity): List<String> {
        val r = rv(a, R.id.crossing_rv)
        // Position 0 is the header row and is skipped.
        return (1 until r.adapter!!.itemCount).map { p ->
            row(r, p).let { "${it.findViewById<TextView>(R.id.number).text}:${it.findViewById<EditText>(R.id.amount).text}" }
        }
    }

    /** What the server stored for the user today on market 3, as "number:amount:andar:bahar". */
    private fun bets(u: DataX) = RetrofitBuilder.apiService.playgamehistory(u.pId, LocalDate.now().toString(), "3")
        .execute().body()!!.data.map { "${it.number}:${it.amount}:${it.andar}:${it.bahar}" }.toSet()

    @Test fun buttonsSwitchTheFragmentJantriFirst() {
        TestBackend.newUser(100)
        val a = start()
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.framelayout)
        // The Jantri fragment is shown first without any tab tap.
        assertTrue(shown() is JantriFragemt)
        tab(a, R.id.crossing); assertTrue(shown() is CrossingFragment)
        tab(a, R.id.notono); assertTrue(shown() is Nototnofragment)
        tab(a, R.id.jantri); assertTrue(shown() is JantriFragemt)
    }

    @Test fun jantriKeepsTheTotalAndPlaysEveryEntry() {
        val u = TestBackend.newUser(1000)
        val a = start()
        // The pairs sum to 20 + 30 + 10 + 15 + 25 = 100; clearing 30 leaves 70.
        cell(a, R.id.rcv1, 7).setText("20")
        cell(a, R.id.rcv1, 42).setText("30")
        cell(a, R.id.rcv1, 99).setText("10")
        cell(a, R.id.rcv2, 2).setText("15")
        cell(a, R.id.rcv3, 4).setText("25")
        assertEquals("100", total(a))
        cell(a, R.id.rcv1, 42).setText("")
        assertEquals("70", total(a))
        // rows bound again (as after scrolling) still count each edit once
        rv(a, R.id.rcv1).adapter!!.notifyDataSetChanged(); lay(a)
        cell(a, R.id.rcv1, 7).setText("25")
        // After the rebind, changing 20 to 25 gives 75, not 80, so the old amount was replaced
        // rather than added again.
        assertEquals("75", total(a))
        tap(a, R.id.play, "sucessfully added")
        assertTrue(a.isFinishing)
        assertEquals(925, balance(u))
        // Position 7 of rcv1 is sent as "07", while position 2 of rcv2 is "3" with andar Yes and
        // position 4 of rcv3 is "5" with bahar Yes. The balance drops by the total: 1000 - 75 =
        // 925.
        assertEquals(setOf("07:25:No:No", "99:10:No:No", "3:15:Yes:No", "5:25:No:Yes"), bets(u))
    }

    @Test fun jantriRefusesOverBalanceOutOfLimitsAndOutOfTime() {
        val u = TestBackend.newUser(200000)
        var a = start()
        val c = cell(a, R.id.rcv1, 7)
        // The checks come in this order: 200001 exceeds the 200000 balance first, then 100001
        // passes the balance but breaks the 100000 limit, then 0 is below the minimum.
        c.setText("200001"); tap(a, R.id.play, "Insufficient balance")
        c.setText("100001"); tap(a, R.id.play, "Please enter amount less than 100000 for 07")
        c.setText("0"); tap(a, R.id.play, "Please enter amount greater than 1 for 07")
        c.setText(""); cell(a, R.id.rcv3, 0).setText("0")
        // Position 0 of rcv3 is number "1".
        tap(a, R.id.play, "Please enter amount greater than 1 for 1")
        // andar and bahar take the haruf limits
        val haruf = JantriFragemt().apply { setgameid("3", "1:00PM", "5:00PM"); haruf_maximum = "50" }
        a.supportFragmentManager.beginTransaction().replace(R.id.framelayout, haruf).commitNow(); settle(a)
        cell(a, R.id.rcv2, 2).setText("51"); tap(a, R.id.play, "Please enter amount less than 50 for 3")
        cell(a, R.id.rcv2, 2).setText(""); cell(a, R.id.rcv3, 4).setText("51")
        tap(a, R.id.play, "Please enter amount less than 50 for 5")
        // A market from 9:00AM to 10:30AM is closed at 15:00. Play stays visible and the activity
        // stays open.
        a = start("9:00AM", "10:30AM")
        cell(a, R.id.rcv1, 7).setText("10")
        tap(a, R.id.play, "Time Exceed")
        assertTrue(playVisible(a)); assertFalse(a.isFinishing)
        // 12:15AM is a quarter past midnight, so at 15:00 the market is closed
        a = start("12:15AM", "11:00AM")
        cell(a, R.id.rcv1, 7).setText("10")
        tap(a, R.id.play, "Time Exceed")
        // None of the refusals above charged the user or stored a bet.
        assertEquals(200000, balance(u)); assertEquals(emptySet<String>(), bets(u))
    }

    @Test fun crossingMakesPairsKeepsTheTotalAndPlays() {
        val u = TestBackend.newUser(1000)
        val a = start()
        tab(a, R.id.crossing)
        a.findViewById<CheckBox>(R.id.jodicut).isChecked = true
        // With jodicut checked, the digits 1, 2 and 3 make only pairs of different digits: 6 rows
        // × 10 = 60.
        add(a, "12", "3", "10")
        assertEquals(listOf("12", "13", "21", "23", "31", "32"), rows(a).map { it.substringBefore(':') }.sorted())
        assertEquals("60", total(a))
        a.findViewById<CheckBox>(R.id.jodicut).isChecked = false
        add(a, "12", "3", "10")
        // Unchecked, the same digits give 9 rows, including 11, 22 and 33, for a total of 90. The
        // second Add replaced the 6 rows instead of appending to them.
        assertEquals(listOf("11", "12", "13", "21", "22", "23", "31", "32", "33"), rows(a).map { it.substringBefore(':') }.sorted())
        assertEquals("90", total(a))
        val r = rv(a, R.id.crossing_rv)
        row(r, 1).findViewById<EditText>(R.id.amount).setText("25")
        // Row 1 changes from 10 to 25: 90 + 15 = 105.
        assertEquals("105", total(a))
        row(r, 2).findViewById<View>(R.id.delete).performClick(); lay(a)
        assertEquals(8, rows(a).size)
        // Deleting row 2, which holds 10, leaves 8 rows and 95.
        assertEquals("95", total(a))
        val sent = rows(a).map { "$it:No:No" }.toSet()
        tap(a, R.id.play, "sucessfully added")
        assertTrue(a.isFinishing)
        // 1000 - 95 = 905, and the stored bets match the rows shown on screen.
        assertEquals(905, balance(u))
        assertEquals(sent, bets(u))
    }

    @Test fun crossingNeedsAllFieldsAndABalanceAtLeastTheTotal() {
        val u = TestBackend.newUser(59)
        val a = start()
        tab(a, R.id.crossing)
        tap(a, R.id.add, "Please fill in all fields.")
        a.findViewById<CheckBox>(R.id.jodicut).isChecked = true
        add(a, "12", "3", "10")
        // A total of 60 against a balance of 59 is refused before any call, and the balance is
        // unchanged.
        tap(a, R.id.play, "Insufficient balance")
        assertTrue(playVisible(a)); assertEquals(59, balance(u))
        // a refused Add clears the rows on screen and their total too
        add(a, "12", "3", "0", "Please Enter amount Greater than 1")
        assertEquals("0", total(a)); assertEquals(0, rv(a, R.id.crossing_rv).childCount)
        // After a credit of 1 the balance is 60. The tab is opened again so the new fragment reads
        // the balance afresh, and a total equal to the balance is accepted, leaving 0.
        TestBackend.server.credit(u.pId, 1)
        tab(a, R.id.crossing)
        a.findViewById<CheckBox>(R.id.jodicut).isChecked = true
        add(a, "12", "3", "10")
        assertEquals("60", total(a))
        tap(a, R.id.play, "sucessfully added")
        assertEquals(0, balance(u))
    }

    @Test fun noToNoMakesEveryNumberInTheRangeAndPlays() {
        val u = TestBackend.newUser(1000)
        val a = start()
        tab(a, R.id.notono)
        // The range 5 to 8 is inclusive: 4 rows × 10 = 40, and 1000 - 40 = 960.
        add(a, "5", "8", "10")
        assertEquals(listOf("5:10", "6:10", "7:10", "8:10"), rows(a))
        assertEquals("40", total(a))
        tap(a, R.id.play, "sucessfully added")
        assertTrue(a.isFinishing)
        assertEquals(960, balance(u))
        assertEquals(setOf("5:10:No:No", "6:10:No:No", "7:10:No:No", "8:10:No:No"), bets(u))
    }

    @Test fun noToNoRefusesNumbersFrom100AndAmountsOutsideTheLimits() {
        TestBackend.newUser(1000)
        val a = start()
        tab(a, R.id.notono)
        add(a, "100", "8", "10", "Please insert first number smaller than 100")
        add(a, "5", "100", "10", "Please insert last number smaller than 100")
        add(a, "5", "8", "0", "Please Enter amount Greater than 1")
        add(a, "5", "8", "100001", "Please Enter amount less than 100000")
        // 98 to 99 is the highest range accepted.
        add(a, "98", "99", "10")
        assertEquals(listOf("98:10", "99:10"), rows(a))
        add(a, "5", "8", "100001", "Please Enter amount less than 100000")
        // The refused Add clears the earlier 98 and 99 rows along with the total.
        assertEquals("0", total(a)); assertEquals(0, rv(a, R.id.crossing_rv).childCount)
    }

    @Test fun crossingReadsTwelveAmAsMidnight() {
        TestBackend.newUser(1000)
        // 12:15AM is read as 00:15, so the window ends at 11:00 and is closed at 15:00.
        val a = start("12:15AM", "11:00AM")
        tab(a, R.id.crossing); add(a, "1", "2", "10")
        tap(a, R.id.play, "Time Exceed")
    }

    @Test fun refusedOrFailedPlayShowsWhyAndPlayComesBack() {
        val u = TestBackend.newUser(100)
        val a = start()
        cell(a, R.id.rcv1, 7).setText("60")
        // the balance drops on the server after the screen read it
        val d = LocalDate.now().toString()
        // A bet of 50 placed directly on the server leaves 50, less than the 60 entered. The
        // screen's own check passes against the 100 it read earlier, so the refusal comes from the
        // server.
        RetrofitBuilder.apiService.gameplay(hashMapOf("data" to listOf(GameData("No", "50", "No", d, "3", "11", u.pId, u.pId, u.pFName, "50")))).execute()
        assertEquals(50, balance(u))
        tap(a, R.id.play, "Insufficient balance")
        // The latest dialog is closed again after a refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(playVisible(a)); assertFalse(a.isFinishing)
        TestBackend.server.down = true
        // While the server is down, the failure text is shown and Play comes back.
        tap(a, R.id.play, "failed")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(playVisible(a)); assertFalse(a.isFinishing)
        // no server at all: the transport failure is handed on
        TestBackend.server.down = false
        TestBackend.server.stop()
        try {
            ShadowToast.reset()
            a.findViewById<View>(R.id.play).performClick()
            TestBackend.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            // The restart runs whatever happened, so later tests still reach the server.
            TestBackend.server.start(java.net.URI(RetrofitBuilder.BASE_URL).port)
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ConnectException"))
        assertTrue(playVisible(a)); assertFalse(a.isFinishing)
        // Only the bet placed directly on the server was stored; none of the three attempts from
        // the screen added one.
        assertEquals(setOf("11:50:No:No"), bets(u))
    }
}
