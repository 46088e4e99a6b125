/*
 * Calls ApiCall methods against TestBackend.server and checks what reaches each listener. got
 * starts a call, waits until a success or error value arrives, and fails if any callback ran off
 * the main looper. The tests change server settings, its down flag, and even stop the server, and
 * they depend on restore and on the finally blocks to put things back. Users are created through
 * TestBackend.newUser or Register, so balances and histories start empty for each test.
 */
package com.example.garudaking

import android.os.Looper
import com.example.garudaking.Api.*
import com.example.garudaking.Api.loginresponse
import com.example.garudaking.Api.message
import com.example.garudaking.Api.RetrofitBuilder
import com.example.garudaking.model.*
import com.example.garudaking.model.loginresponse as LoginModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.time.LocalDate

/** Every public ApiCall method against the backend stand-in, and their failure branches. */
@RunWith(RobolectricTestRunner::class)
class ApiCallTest {
    private val s = TestBackend.server
    private val api = ApiCall()
    /**
     * JUnit builds a new instance per test, so these settings are captured before each test and
     * written back in restore.
     */
    private val saved = listOf(s.whatsapp, s.appVersion, s.changeSys, s.upiId, s.upiName)

    /**
     * main stays false once any callback has run off the main looper; ok and err keep the last
     * value delivered.
     */
    private class Got {
        var ok: Any? = null; var err: String? = null; var main = true
        fun ok(v: Any?) { main = main && Looper.myLooper() == Looper.getMainLooper(); ok = v }
        fun err(e: String) { main = main && Looper.myLooper() == Looper.getMainLooper(); err = e }
    }

    private fun got(start: (Got) -> Unit): Got = Got().also { g ->
        start(g)
        // A callback that delivers null never ends this wait.
        TestBackend.waitUntil { g.ok != null || g.err != null }
        assertTrue("listener called off the main thread", g.main)
    }

    @After fun restore() {
        // A test that fails while the server is down would otherwise leave it refusing requests
        // for every later test.
        s.down = false
        s.whatsapp = saved[0]; s.appVersion = saved[1]; s.changeSys = saved[2]; s.upiId = saved[3]; s.upiName = saved[4]
    }

    /**
     * Each helper adapts one listener interface to Got. The misspelled callback names are the
     * interfaces' own.
     */
    private fun login(phone: String) = got { g -> api.Login(phone, object : loginresponse {
        override fun onSucess(l: LoginModel) = g.ok(l); override fun onFailure(e: String) = g.err(e) }) }
    private fun checkotp(sid: String, otp: String) = got { g -> api.checkotp(sid, otp, object : ApiCall.otpresponse {
        override fun onSiuccess(m: String) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }
    private fun wallet(pId: String) = got { g -> api.walletcheck(pId, object : walletamt {
        // wallet returns only the success value, which is null if the call failed.
        override fun onSuccess(a: String) = g.ok(a); override fun onFailure(e: String) = g.err(e) }) }.ok
    /**
     * Only the user fields, the amount and a fixed UPI id vary; the bank fields are sent empty.
     */
    private fun withdraw(u: DataX, amount: String) = got { g -> api.withdraw_api(hashMapOf("date" to LocalDate.now().toString(),
        "p_id" to u.pId, "name" to u.pFName, "bank" to "", "mobile" to "", "amount" to amount, "acc_no" to "", "type" to "Paytm",
        "ifsc" to "", "upi_id" to "ravi@upi", "holder_name" to ""), object : message {
        override fun onSuccess(m: String) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }
    /**
     * gameplay takes the bets as a list under the single key "data".
     */
    private fun play(u: DataX, vararg bets: GameData) = got { g -> api.gameplay(hashMapOf("data" to bets.toList()),
        object : gamemessaage_callback { override fun onSuccess(m: gamemessage) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }
    private fun youtube() = got { g -> api.youtube(object : youtubeurl {
        override fun onSiuccess(v: String) = g.ok(v); override fun onFailure(e: String) = g.err(e) }) }
    private fun message() = got { g -> api.message(object : messagemodelcall {
        override fun onSiuccess(m: messagemodel) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }

    @Test fun registerLoginAndOtp() {
        val phone = "9399900001"
        val reg = got { g -> api.Register("", "Asha", phone, "fid-asha", object : loginresponse {
            override fun onSucess(l: LoginModel) = g.ok(l); override fun onFailure(e: String) = g.err(e) }) }.ok as LoginModel
        val u = reg.data[0]
        // A newly registered user comes back with status "1" and the registered name and phone.
        assertEquals(listOf("success", "Asha", phone, "1"), listOf(reg.res, u.pFName, u.pMobile, u.status))
        // Login of the same phone equals the Register reply field by field, because both models
        // are data classes.
        assertEquals(LoginModel(listOf(u), "success"), login(phone).ok)
        // An unknown phone still arrives through onSucess, with res "failure", not through
        // onFailure.
        assertEquals("failure", (login("9399900099").ok as LoginModel).res)
        val sid = got { g -> api.sendotp(phone, object : ApiCall.otpresponse {
            override fun onSiuccess(m: String) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok as String
        // sendotp returns a session id, and the server exposes the code sent for it.
        val code = s.otpOf(sid)!!
        // The wrong code is chosen to differ from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        assertEquals("Invalid OTP", checkotp(sid, if (code == "000000") "111111" else "000000").err)
        assertEquals("OTP verified", checkotp(sid, code).ok)
    }

    @Test fun walletPlayHistoryAndCommission() {
        // This user is the referrer, so the commission check can see the second user's play.
        val ref = TestBackend.newUser(name = "Referrer", store = false)
        val u = TestBackend.newUser(name = "Ravi", ref = ref.pId, store = false)
        val today = LocalDate.now().toString()
        fun add(tx: String) = got { g -> api.addmoney(hashMapOf("date" to today, "time" to "10:00:00", "name" to u.pFName,
            "p_id" to u.pId, "mobile" to u.pMobile, "amount" to "1000.0", "transaction_id" to tx), object : addmoney {
            override fun onSuccess(m: String) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }
        assertEquals("Amount added: Rs 1000", add("api-test-tx").ok)
        // Reusing a transaction id is refused through onFailure, and the balance stays 1000.
        assertEquals("Transaction already used", add("api-test-tx").err)
        assertEquals("1000", wallet(u.pId))

        // The GameData fields in order are andar, amount, bahar, date, game_id, number, user_id,
        // p_id, name and total_amount; every bet goes to market "2".
        fun bet(n: String, a: String, andar: String) = GameData(andar, a, "No", today, "2", n, u.pId, u.pId, u.pFName, a)
        assertEquals(gamemessage("sucessfully added", "success"), play(u, bet("05", "30", "No"), bet("3", "20", "Yes")).ok)
        // The bets total 30 + 20 = 50, so 1000 becomes 950.
        assertEquals("950", got { g -> api.walletcheck_withdrawal(u.pId, object : walletamt {
            override fun onSuccess(a: String) = g.ok(a); override fun onFailure(e: String) = g.err(e) }) }.ok)
        val bets = listOf(DataXXXXXX(today, "2", "05", "30", "No", "No"), DataXXXXXX(today, "2", "3", "20", "Yes", "No"))
        assertEquals(playgamemodelX(bets, "success"), got { g -> api.playgamehistory(u.pId, today, "2", object : playgamemodel {
            override fun onSuccess(m: playgamemodelX) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok)
        // The referrer's share is computed from the referred user's stake of 50.
        val share = (50 * s.sharePercent / 100).toString()
        assertEquals(commisionModel(listOf(DataXXXXXXXX(today, "Ravi", share)), "success"), got { g -> api.commision(ref.pId,
            object : comission_calback { override fun onSuccess(m: commisionModel) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok)

        assertEquals("Withdraw request received", withdraw(u, "500").ok)
        // The 500 withdrawal takes 950 down to 450.
        assertEquals("450", wallet(u.pId))
        val h = got { g -> api.walllet_history_api(u.pId, object : wallet_History_callback {
            override fun onSuccess(m: walletHistory) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok as walletHistory
        // The history is newest first, and both bets appear as a single -50 entry.
        assertEquals(listOf("-500", "-50", "+1000"), h.data.map { it.amount })
    }

    @Test fun resultsChartLatestAndToday() {
        // Results are declared out of order: the 5:45PM market before the 10:45AM one.
        s.declareResult("2019-06-04", "3", "81", "5:45PM")
        s.declareResult("2019-06-04", "1", "27", "10:45AM")
        s.declareResult("2019-06-05", "2", "44", "1:45PM")
        // The chart holds one inner list per date, with the 10:45AM market before the 5:45PM
        // market on 2019-06-04.
        val chart = listOf(listOf(Response("2019-06-04", "Morning Market", "27"), Response("2019-06-04", "Evening Market", "81")),
            listOf(Response("2019-06-05", "Noon Market", "44")))
        assertEquals(ResultChartModel("success", chart, "success"), got { g -> api.r_result("2019", "6", object : R_RESULT {
            override fun onSuccess(m: ResultChartModel) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok)

        // A result dated today becomes the latest result and appears among the home results.
        s.declareResult(LocalDate.now().toString(), "4", "66", "9:45PM")
        val night = latest_result_model("Night Market", "66", "9:45PM", "success")
        assertEquals(night, got { g -> api.latestResult(object : latestR {
            override fun onSucess(m: latest_result_model) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok)
        val home = got { g -> api.homeres(object : homeResult {
            override fun onSucess(m: HomeResult) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.ok as HomeResult
        assertTrue(home.response == "success" && night in home.data)
    }

    @Test fun settingsGamesAndMessages() {
        // Every setting gets a distinct value, so each getter must return what the server holds;
        // restore puts the old values back.
        s.whatsapp = "918888800000"; s.appVersion = "7.3"; s.changeSys = "non_working"; s.upiId = "pay@api"; s.upiName = "Api Payee"
        assertEquals("918888800000", got { g -> api.whatasapp(object : whatsappRes {
            override fun onSucess(w: String) = g.ok(w); override fun onFailure(e: String) = g.err(e) }) }.ok)
        assertEquals(appcheck("7.3", "success"), got { g -> api.appcheck(object : appcheckcall {
            override fun onSucess(a: appcheck) = g.ok(a); override fun onFailure(e: String) = g.err(e) }) }.ok)
        assertEquals(statuswork("non_working"), got { g -> api.changesys(object : changesyscall {
            override fun onSucess(w: statuswork) = g.ok(w); override fun onFailure(e: String) = g.err(e) }) }.ok)
        assertEquals(listOf("pay@api", "Api Payee"), got { g -> api.getupi(object : upipay {
            override fun onSuccess(id: String, name: String) = g.ok(listOf(id, name)); override fun onFailure(e: String) = g.err(e) }) }.ok)
        // Only id, name and times of the server's games are compared, because DataXXX carries no
        // more.
        val games = s.data.games.map { DataXXX(it.id, it.name, it.time_from, it.time_to) }
        assertEquals(PlayGameModel(games, "success"), got { g -> api.playgame(object : playgame {
            override fun onSucess(p: PlayGameModel) = g.ok(p); override fun onFailure(e: String) = g.err(e) }) }.ok)
        val m = message().ok as messagemodel
        assertEquals(s.data.message["notice"].asString, m.message[0].notice)
        assertEquals(s.data.news["home_page"].asString, m.news[0].home_page)
        // youtube returns the message's url field.
        assertEquals(s.data.message["url"].asString, youtube().ok)
    }

    @Test fun failureBranches() {
        val u = TestBackend.newUser(store = false)
        // A user with no wallet movement gets onFailure "failed" instead of an empty list.
        assertEquals("failed", got { g -> api.walllet_history_api(u.pId, object : wallet_History_callback {
            override fun onSuccess(m: walletHistory) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.err)
        // The message with zero balance is compared with its double space exactly as received.
        assertEquals("Invalid  amount", withdraw(u, "500").err)

        s.down = true
        // While down, both wallet checks and the commission call report "failed", but the OTP
        // check, youtube and message report "Failed".
        for (check in listOf(api::walletcheck, api::walletcheck_withdrawal)) assertEquals("failed", got { g -> check(u.pId,
            object : walletamt { override fun onSuccess(a: String) = g.ok(a); override fun onFailure(e: String) = g.err(e) }) }.err)
        assertEquals("failed", got { g -> api.commision(u.pId, object : comission_calback {
            override fun onSuccess(m: commisionModel) = g.ok(m); override fun onFailure(e: String) = g.err(e) }) }.err)
        // request() only builds the call, so the POST method is checked without any network
        // traffic.
        assertEquals("POST", RetrofitBuilder.apiService.getGameResult().request().method())
        assertEquals("Failed", checkotp("no-session", "123456").err)
        assertEquals("Failed", youtube().err)
        assertEquals("Failed", message().err)
        s.down = false

        // The port is read from BASE_URL so the server can be restarted where the clients expect
        // it.
        val port = URI(RetrofitBuilder.BASE_URL).port
        s.stop()
        try {
            val e = play(u, GameData("No", "10", "No", "", "1", "07", u.pId, u.pId, u.pFName, "10")).err
            // With no server at all, the transport exception's message is passed on, and it
            // contains "Connect".
            assertTrue(e, e!!.contains("Connect"))
        } finally {
            // The restart runs even if the assertion fails, so later tests still have a server.
            s.start(port)
        }
    }
}
