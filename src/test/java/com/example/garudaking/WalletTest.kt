/*
 * Exercises WalletFragment inside MainActivity and the add-money and withdraw flows it opens,
 * against TestBackend's server. openWallet stores a funded user, waits for home to load, switches
 * the bottom bar to the wallet tab, and waits for the balance and UPI id. It returns a Wallet that
 * reads the fragment's views. Dialogs and toasts come from Robolectric's latest-dialog and
 * latest-toast records, so each check must follow the action that produced it. Withdraw rules
 * depend on the time of day, which localTime sets through the JVM default time zone. restore puts
 * that zone and the server's change_sys back after each test.
 */
package com.example.garudaking

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.Window
import android.webkit.WebView
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.garudaking.Fragment.WalletFragment
import com.example.garudaking.TestBackend.server
import com.example.garudaking.TestBackend.waitForToast
import com.example.garudaking.TestBackend.waitUntil
import com.example.garudaking.activity.AddmoneyActivity
import com.example.garudaking.activity.AddmoneyActivity2
import com.example.garudaking.activity.MainActivity
import com.example.garudaking.activity.PaymentWebviewActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import dev.shreyaspatil.easyupipayment.EasyUpiPayment
import dev.shreyaspatil.easyupipayment.model.PaymentApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import java.util.TimeZone
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Captured when the test instance is built, before any test changes the zone.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun restore() {
        TimeZone.setDefault(zone)
        // upiRouteOpensUpiAppsAndCreditsOnlyWhenPaid sets changeSys to non_working, which routes
        // add-money to AddmoneyActivity2 instead of the payment page.
        server.changeSys = server.data.change_sys
    }

    private class Wallet(val activity: MainActivity, val fragment: WalletFragment) {
        /**
         * requireView throws once the fragment's view is gone, so a Wallet must be rebuilt when
         * the fragment is replaced, as serverDownLeavesWalletAndItsDialogsUsable does.
         */
        fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
        fun click(id: Int) = fragment.requireView().findViewById<View>(id).performClick()
        val list: RecyclerView get() = fragment.requireView().findViewById(R.id.wallet_history)
        fun rows(): List<String> {
            // An exact 1080 × 5000 px measure and layout makes the RecyclerView bind rows without
            // a window. Rows below that height would not be counted.
            list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 5000)
            return (0 until list.childCount).map { i ->
                val row = list.getChildAt(i)
                // Each row becomes "date|description|amount", for example ending in "|Admin
                // top-up|+700".
                listOf(R.id.date, R.id.description, R.id.amount).joinToString("|") { row.findViewById<TextView>(it).text }
            }
        }
    }

    /** The main screen with the stored user, then its Wallet tab, once the wallet has loaded. */
    private fun openWallet(balance: Int, name: String = "Test User"): Wallet {
        TestBackend.newUser(balance = balance, name = name)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rv_today_result).adapter != null &&
            activity.findViewById<TextView>(R.id.contact).text.isNotEmpty() }
        activity.findViewById<BottomNavigationView>(R.id.bottom_app_bar).selectedItemId = R.id.wallet
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is WalletFragment }
        val w = Wallet(activity, activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as WalletFragment)
        // upiid is filled from a server reply, so waiting for it along with the balance means the
        // fragment's loading calls have answered.
        waitUntil { w.text(R.id.wallet_bal) == "Rs. $balance" && w.fragment.upiid.isNotEmpty() }
        return w
    }

    /**
     * Returns the most recently created dialog, so after opening a second dialog a test must fetch
     * it again, as withdrawByUpiAndBankDebitsAndShowsInHistory does with d = dialog().
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Dialog.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Only the latest toast's text. Earlier toasts are checked with showedToast.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun localTime(h: Int, m: Int) {
        val utc = LocalTime.now(ZoneOffset.UTC)
        // off is the target local time minus the current UTC time in minutes, folded into
        // -720..719 to stay within ±12 h. Example: at 20:30 UTC with a 10:45 target, 645 − 1230 =
        // −585, then −585 + 2160 = 1575, 1575 % 1440 = 135, and 135 − 720 = −585, giving
        // GMT-09:45. Seconds are ignored.
        val off = ((h * 60 + m - utc.hour * 60 - utc.minute) % 1440 + 1440 + 720) % 1440 - 720
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (off < 0) "-" else "+", abs(off) / 60, abs(off) % 60)))
    }

    @Test
    fun walletShowsNameBalanceAndHistory() {
        val w = openWallet(700, "Asha Rao")
        assertEquals("Asha Rao", w.text(R.id.user_name))
        waitUntil { w.list.adapter != null }
        assertEquals(View.VISIBLE, w.list.visibility)
        // A new user whose only movement is the 700 top-up has a single history row dated today.
        assertEquals(listOf("${LocalDate.now()}|Admin top-up|+700"), w.rows())
        val menu = PopupMenu(w.activity, w.list).menu
        // Asks the activity to fill a fresh menu and checks that an item with id menu is inflated.
        w.activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu)
        assertNotNull(menu.findItem(R.id.menu))
    }

    @Test
    fun emptyHistoryHidesList() {
        val w = openWallet(0)
        waitUntil { w.list.visibility == View.GONE }
    }

    @Test
    fun serverDownLeavesWalletAndItsDialogsUsable() {
        val a = openWallet(100).activity
        val bar = a.findViewById<BottomNavigationView>(R.id.bottom_app_bar)
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Kept so the recreated fragment can be told apart from the first one.
        val before = shown()
        server.down = true
        try {
            // Switching away and back creates a new WalletFragment, whose loading calls now fail
            // with the server down.
            bar.selectedItemId = R.id.home
            bar.selectedItemId = R.id.wallet
            waitUntil { shown() is WalletFragment && shown() !== before }
            val w = Wallet(a, shown() as WalletFragment)
            // A failed load leaves the balance at Rs. 0 and hides the history list, and the screen
            // stays up.
            waitUntil { w.text(R.id.wallet_bal) == "Rs. 0" && w.list.visibility == View.GONE }
            w.click(R.id.addmoney)
            dialog().tap(R.id.cancel)
            localTime(10, 45)
            w.click(R.id.withmoney)
            // Fifty rounds of a 10 ms real sleep plus looper idling give the failing requests time
            // to return before the test checks that the dialog and activity survived.
            repeat(50) { Thread.sleep(10); TestBackend.idleFor(0) }
            assertTrue(dialog().isShowing && !a.isFinishing)
        } finally {
            // Brings the server back even if an assertion failed, for later tests in the same JVM.
            server.down = false
        }
    }

    @Test
    fun addMoneyRefusesUnder50ThenOpensPaymentPage() {
        val w = openWallet(0)
        w.click(R.id.addmoney)
        val d = dialog()
        d.type(R.id.amount, "49")
        d.tap(R.id.addmoney)
        // 49 is refused locally, and the dialog stays open for another try.
        assertEquals("Minimum amount: Rs 50", toast())
        assertTrue(d.isShowing)
        d.type(R.id.amount, "120")
        d.tap(R.id.addmoney)
        val app = shadowOf(w.activity)
        waitUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(PaymentWebviewActivity::class.java.name, intent.component!!.className)
        val url = intent.getStringExtra("url")!!
        // The payment page URL carries the typed amount and the fragment's pid.
        assertTrue(url, url.contains("amount=120") && url.contains("user_id=${w.fragment.pid}"))
        assertFalse(d.isShowing)
        val page = Robolectric.buildActivity(PaymentWebviewActivity::class.java, intent).setup().get()
        // PaymentWebviewActivity loads exactly the URL it was given.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun upiRouteOpensUpiAppsAndCreditsOnlyWhenPaid() {
        server.changeSys = "non_working"
        val w = openWallet(100)
        w.click(R.id.addmoney)
        dialog().type(R.id.amount, "150")
        dialog().tap(R.id.addmoney)
        val app = shadowOf(w.activity)
        waitUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        // With change_sys non_working, the same tap opens AddmoneyActivity2 carrying the amount
        // and the server's UPI id and name.
        assertEquals(AddmoneyActivity2::class.java.name, intent.component!!.className)
        assertEquals(150, intent.getIntExtra("amt", 0))
        assertEquals(server.upiId, intent.getStringExtra("upiid"))
        assertEquals(server.upiName, intent.getStringExtra("upiname"))

        val upi = Robolectric.buildActivity(AddmoneyActivity2::class.java, intent).setup().get()
        assertEquals("150", upi.findViewById<TextView>(R.id.txtWalletBalance).text.toString())
        // Keys are the card layouts and values the PaymentApp each must hand to EasyUpiPayment.
        // layoutGoogle maps to BHIM_UPI, so the ids are not a guide.
        val cards = mapOf(R.id.layoutGoogle to PaymentApp.BHIM_UPI, R.id.layoutPhonepe2 to PaymentApp.PHONE_PE,
            R.id.layoutGoogle2 to PaymentApp.GOOGLE_PAY, R.id.layoutOther to PaymentApp.ALL, R.id.layoutPaytm to PaymentApp.PAYTM)
        for ((id, paymentApp) in cards) {
            ShadowToast.reset()
            upi.findViewById<View>(id).performClick()
            assertEquals(paymentApp, EasyUpiPayment.lastPayment!!.paymentApp)
            // With no approved payment, every card's attempt ends in this toast.
            assertEquals("Failed to deposit", toast())
        }
        TestBackend.idleFor(1)
        // After all five failed attempts the balance is still 100 and the activity stays open.
        assertEquals(100, server.balance(w.fragment.pid))
        assertFalse(upi.isFinishing)

        // The next payment is approved with a transaction id made unique by nanoTime.
        EasyUpiPayment.approveNextPayment("TXN${System.nanoTime()}")
        upi.findViewById<View>(R.id.layoutPaytm).performClick()
        assertTrue(ShadowToast.showedToast("Transaction Success"))
        waitForToast("Amount added: Rs 150")
        // Only the approved payment credits the account: 100 + 150 = 250.
        assertEquals(250, server.balance(w.fragment.pid))
        assertTrue(upi.isFinishing)
    }

    @Test
    fun autoPayPageIsPolledUntilPaid() {
        // Referencing TestBackend.server runs the object's init, which starts the server and sets
        // garudaking.api before that property is read below.
        TestBackend.server
        val ctx = RuntimeEnvironment.getApplication()
        assertTrue(ctx.packageManager.getActivityInfo(ComponentName(ctx, AddmoneyActivity::class.java), 0).exported)
        val user = TestBackend.newUser(balance = 40)
        val intent = Intent().setClassName(ctx.packageName, AddmoneyActivity::class.java.name).putExtra("amt", 250)
        val controller = Robolectric.buildActivity(AddmoneyActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            val web = shadowOf(activity.findViewById<WebView>(R.id.webview))
            waitUntil { web.lastLoadedUrl != null }
            val url = web.lastLoadedUrl
            // The page must be the server's pay.php with an order id appended. Removing the prefix
            // leaves the id that markPaid takes.
            val prefix = System.getProperty("garudaking.api") + "pay.php?order_id="
            assertTrue(url, url.startsWith(prefix))
            // Fetches the page over HTTP to check that it shows the amount from the amt extra.
            assertTrue(URL(url).readText().contains("Amount: Rs 250"))

            // Twenty-five seconds of looper time plus 100 short real sleeps let polling run while
            // the order is unpaid. None of it may finish the activity or credit the account.
            TestBackend.idleFor(25)
            repeat(100) { Thread.sleep(15); TestBackend.idleFor(0) }
            assertFalse(activity.isFinishing)
            assertEquals(40, server.balance(user.pId))

            assertTrue(server.markPaid(url.removePrefix(prefix)))
            waitForToast("Amount Added Successfully")
            assertTrue(activity.isFinishing)
            // 40 + 250 = 290 once the order is paid.
            assertEquals(290, server.balance(user.pId))
        } finally {
            // Tears the activity down even when an assertion fails, so it is not left running
            // against the shared server.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun withdrawRefusesOutsideWindowAndBadRequests() {
        val w = openWallet(800)
        localTime(15, 0)
        w.click(R.id.withmoney)
        // At 15:00 the tap is refused with the window toast.
        assertEquals("Withdraw Timing is 9:00 am to 12:30 pm.", toast())
        localTime(10, 45)
        w.click(R.id.withmoney)
        val d = dialog()
        assertTrue(d.isShowing)
        d.tap(R.id.addmoney)
        assertEquals("Please Enter amount", toast())
        d.type(R.id.amount, "900")
        // The balance check needs a server reply, so the tap is repeated inside waitUntil until
        // this toast appears.
        waitUntil { d.tap(R.id.addmoney); toast() == "Insufficient Balance To Withdraw" }
        d.type(R.id.amount, "499")
        d.tap(R.id.addmoney)
        // 499 passes the balance check but falls below the 500 minimum.
        assertEquals("Minimum withdrawal is 500", toast())
        d.type(R.id.amount, "600")
        d.tap(R.id.addmoney)
        assertEquals("Please Select Payment type", toast())
        d.tap(R.id.upi)
        d.type(R.id.editTextUPI, "98765@upi")
        d.tap(R.id.addmoney)
        // Choosing UPI also needs one of the UPI apps selected.
        assertEquals("Please Select Upi Type", toast())
        d.tap(R.id.phonepe)
        d.type(R.id.editTextUPI, "")
        d.tap(R.id.addmoney)
        assertEquals("Please Enter Upi Number", toast())
        d.tap(R.id.bank)
        d.type(R.id.editTextAccNo, "12345")
        d.type(R.id.editTextHolderName, "Asha")
        d.tap(R.id.addmoney)
        // The bank route needs every field, and the IFSC is left empty here.
        assertEquals("Please Enter All Field", toast())
        TestBackend.idleFor(1)
        assertTrue(d.isShowing)
        // After all these refusals no money has left the account.
        assertEquals(800, server.balance(w.fragment.pid))
    }

    @Test
    fun withdrawByUpiAndBankDebitsAndShowsInHistory() {
        val w = openWallet(1200)
        localTime(10, 45)
        w.click(R.id.withmoney)
        var d = dialog()
        d.type(R.id.amount, "500")
        d.tap(R.id.upi)
        d.tap(R.id.googlepay)
        d.type(R.id.editTextUPI, "98765@upi")
        d.tap(R.id.addmoney)
        // Waits for both the dialog to close and the balance to show 1200 − 500 = 700.
        waitUntil { !d.isShowing && w.text(R.id.wallet_bal) == "Rs. 700" }
        assertEquals(700, server.balance(w.fragment.pid))
        waitUntil { w.rows().size == 2 }
        // The newest entry comes first, so the withdrawal sits above the top-up.
        assertTrue(w.rows()[0], w.rows()[0].endsWith("|Withdraw via UPI 98765@upi|-500"))

        w.click(R.id.withmoney)
        d = dialog()
        d.type(R.id.amount, "600")
        d.tap(R.id.bank)
        d.type(R.id.editTextAccNo, "12345678")
        d.type(R.id.editTextIfsc, "ABCD0001234")
        d.type(R.id.editTextHolderName, "Asha Rao")
        d.tap(R.id.addmoney)
        waitForToast("Withdraw successful")
        // 700 − 600 = 100, with a third history row for the bank withdrawal.
        waitUntil { !d.isShowing && w.text(R.id.wallet_bal) == "Rs. 100" && w.rows().size == 3 }
        assertEquals(100, server.balance(w.fragment.pid))
        assertTrue(w.rows()[0], w.rows()[0].endsWith("|Withdraw to bank 12345678|-600"))
    }
}
