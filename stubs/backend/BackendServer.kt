// Stand-in for the app's PHP backend, for runs and tests here: a small HTTP server that keeps
// users, wallets, plays, OTP sessions and payment orders in memory. Settings and declared results
// come from backend-data.json.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Game(val id: String, val name: String, val time_from: String, val time_to: String)
class Declared(val date: String, val game_id: String, val result: String, val time: String)
class BackendData(
    val whatsapp: String, val upi_id: String, val upi_name: String, val change_sys: String,
    val app_version: String, val share_percent: Int, val message: JsonObject, val news: JsonObject,
    val games: List<Game>, val results: List<Declared>
)

class BackendServer(dataFile: File? = null) {
    private class User(val pId: String, val name: String, val mobile: String, val ref: String, val fId: String) {
        var status = "1"
        var balance = 0L
    }
    private class Order(val userId: String, val amount: Long) { var paid = false }
    private class Html(val text: String)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    val data: BackendData = gson.fromJson(
        dataFile?.readText()
            ?: BackendServer::class.java.getResourceAsStream("/backend-data.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: File("stubs/backend/backend-data.json").readText(),
        BackendData::class.java
    )

    @Volatile var appVersion: String = data.app_version
    @Volatile var changeSys: String = data.change_sys
    @Volatile var whatsapp: String = data.whatsapp
    @Volatile var upiId: String = data.upi_id
    @Volatile var upiName: String = data.upi_name
    @Volatile var sharePercent: Int = data.share_percent
    /** While true every request answers 503, as a backend that is down. */
    @Volatile var down = false

    /**
     * All users, balances, plays, OTP sessions and orders live only in this object's memory and
     * start empty on each run, so they are gone when the process ends; a PHP backend keeps nothing
     * in memory between requests and must hold such records in outside storage.
     */
    private val users = LinkedHashMap<String, User>()
    private var nextId = 1001
    private val history = ArrayList<Pair<String, Map<String, String>>>()  // pId to {date, description, amount}
    private val bets = ArrayList<Pair<String, Map<String, String>>>()     // pId to DataXXXXXX
    private val comms = ArrayList<Pair<String, Map<String, String>>>()    // referrer to {date, name, amount}
    private val otps = HashMap<String, String>()
    private val txIds = HashSet<String>()
    private val orders = HashMap<String, Order>()
    private val results = ArrayList(data.results)
    private val rnd = SecureRandom()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    @Volatile private var boundPort = 0

    fun start(port: Int = 0): Int {
        // Binds to the loopback address only, so only programs on this machine can reach it,
        // unlike a backend that the app reaches over the network.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val p = Executors.newFixedThreadPool(4)
        s.createContext("/") { handle(it) }
        s.executor = p
        s.start()
        server = s
        pool = p
        boundPort = s.address.port
        return boundPort
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    // ---- admin entry (the admin panel's role; the app never calls these) ----

    /** Declares (or replaces) the result of a game on a date; false if the input is not valid. */
    @Synchronized fun declareResult(date: String, gameId: String, result: String, time: String): Boolean {
        if (runCatching { LocalDate.parse(date) }.isFailure || data.games.none { it.id == gameId } ||
            !result.matches(Regex("\\d\\d"))) return false
        results.removeAll { it.date == date && it.game_id == gameId }
        results.add(Declared(date, gameId, result,
            time.ifEmpty { LocalTime.now().format(DateTimeFormatter.ofPattern("h:mma", Locale.ENGLISH)) }))
        return true
    }

    @Synchronized fun blockUser(pId: String): Boolean = users[pId]?.let { it.status = "0"; true } ?: false

    /** The billing stand-in: marks an order paid and credits its user once. */
    @Synchronized fun markPaid(orderId: String): Boolean {
        val o = orders[orderId] ?: return false
        if (o.paid) return false
        o.paid = true
        return o.amount > 0 && add(o.userId, o.amount, "Online deposit, order $orderId")
    }

    @Synchronized fun credit(pId: String, amount: Int): Boolean = amount > 0 && add(pId, amount.toLong(), "Admin top-up")
    @Synchronized fun balance(pId: String): Int = (users[pId]?.balance ?: 0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    @Synchronized fun otpOf(sessionId: String): String? = otps[sessionId]

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val f = HashMap<String, String>()
            form(ex.requestURI.rawQuery, f)
            if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") != true) form(body, f)
            val out = if (path.startsWith("/api/") && !down) synchronized(this) { route(path.substring(5), f, body) } else null
            when (out) {
                null -> send(ex, if (down) 503 else 404, "text/plain", "Not found")
                is Html -> send(ex, 200, "text/html", out.text)
                else -> send(ex, 200, "application/json", gson.toJson(out))
            }
        } catch (e: Exception) {
            runCatching { send(ex, 500, "text/plain", "Server error: $e") }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, type: String, text: String) {
        val b = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, b.size.toLong())
        ex.responseBody.write(b)
    }

    private fun form(s: String?, into: MutableMap<String, String>) {
        if (s.isNullOrEmpty()) return
        for (kv in s.split('&')) {
            if (kv.isEmpty()) continue
            val i = kv.indexOf('=')
            runCatching {
                into[URLDecoder.decode(if (i < 0) kv else kv.substring(0, i), Charsets.UTF_8)] =
                    if (i < 0) "" else URLDecoder.decode(kv.substring(i + 1), Charsets.UTF_8)
            }
        }
    }

    private fun Map<String, String>.v(k: String) = this[k]?.trim().orEmpty()
    private fun amt(s: String?): Long = s?.trim()?.toDoubleOrNull()?.takeIf { it.isFinite() && it < 1e9 }?.toLong() ?: 0L
    private fun today() = LocalDate.now().toString()
    private fun gameName(id: String) = data.games.firstOrNull { it.id == id }?.name ?: id
    private fun dataX(u: User) = mapOf("pId" to u.pId, "pFName" to u.name, "pMobile" to u.mobile, "status" to u.status)
    private fun fail(msg: String) = mapOf("msg" to msg, "result" to "failure")
    private fun res(d: Declared) = mapOf("game" to gameName(d.game_id), "result" to d.result, "result_time" to d.time, "status" to "success")

    private fun add(pId: String, amount: Long, desc: String, date: String = today()): Boolean {
        val u = users[pId] ?: return false
        u.balance += amount
        history.add(pId to mapOf("date" to date, "description" to desc, "amount" to if (amount >= 0) "+$amount" else "$amount"))
        return true
    }

    private fun route(p: String, f: Map<String, String>, body: String): Any? = when (p) {
        "login.php" -> users.values.firstOrNull { f.v("phone").isNotEmpty() && it.mobile == f.v("phone") }
            ?.let { mapOf("data" to listOf(dataX(it)), "res" to "success") } ?: mapOf("data" to emptyList<Any>(), "res" to "failure")
        "register.php" ->
            if (f.v("mobile").isEmpty() || users.values.any { it.mobile == f.v("mobile") }) mapOf("data" to emptyList<Any>(), "res" to "failure")
            else User((nextId++).toString(), f.v("f_name"), f.v("mobile"), f.v("ref_idi"), f.v("f_id"))
                .also { users[it.pId] = it }.let { mapOf("data" to listOf(dataX(it)), "res" to "success") }
        "sentOtp.php" -> {
            val code = String.format("%06d", rnd.nextInt(1_000_000))
            val sid = UUID.randomUUID().toString()
            otps[sid] = code
            // The code only goes to this process's output and to otps, where a test reads it
            // through otpOf; nothing here sends it to the phone number given, which an OTP service
            // exists to do.
            println("[backend] OTP for ${f.v("phone")}: $code (session $sid)")
            mapOf("session_id" to sid, "status" to "success")
        }
        "verifyOtp.php" ->
            if (otps[f.v("session_id")] == f.v("otp")) { otps.remove(f.v("session_id")); mapOf("message" to "OTP verified", "status" to "success") }
            else mapOf("message" to "Invalid OTP", "status" to "failure")
        "apk_version.php" -> mapOf("new_version" to appVersion, "res" to "success")
        "whatsapp.php" -> mapOf("data" to listOf(mapOf("whats_app" to whatsapp)), "result" to "success")
        "message.php" -> mapOf("message" to listOf(data.message), "news" to listOf(data.news), "result" to "success")
        "change_sys.php" -> mapOf("status" to changeSys)
        "upi.php" -> mapOf("data" to listOf(mapOf("upi_id" to upiId, "upi_name" to upiName)), "result" to "success")
        "game.php" -> mapOf("data" to data.games, "result" to "success")
        "wallet_check.php", "wallet_check_withdrawal.php" -> mapOf("wallet" to (users[f.v("p_id")]?.balance ?: 0L).toString())
        "add_money.php" -> addMoney(f)
        "withdrawal.php" -> withdraw(f)
        "wallet_history.php" -> history.filter { it.first == f.v("user_id") }.map { it.second }.asReversed()
            .let { mapOf("data" to it, "result" to if (it.isEmpty()) "failure" else "success") }
        "play_game.php" -> play(body)
        "play_game_history.php" -> mapOf("data" to bets.filter {
            it.first == f.v("user_id") && it.second["date"] == f.v("datee") && it.second["game_id"] == f.v("g_id")
        }.map { it.second }, "result" to "success")
        "commssion.php" -> mapOf("data" to comms.filter { it.first == f.v("user_id") }.map { it.second }, "result" to "success")
        "latest_result.php" -> results.withIndex().maxWithOrNull(compareBy({ it.value.date }, { it.index }))?.let { res(it.value) }
            ?: mapOf("game" to "", "result" to "", "result_time" to "", "status" to "failure")
        "home_result.php" -> mapOf("data" to results.filter { it.date == today() }.map { res(it) }, "response" to "success")
        "r_history.php" -> chart(f.v("year").toIntOrNull(), f.v("month").toIntOrNull())
        "auto_pay_qr.php" ->
            if (f.v("order_id").isEmpty()) mapOf("url" to "")
            else {
                orders.getOrPut(f.v("order_id")) { Order(f.v("user_id"), amt(f["amount"])) }
                mapOf("url" to "http://127.0.0.1:$boundPort/api/pay.php?order_id=" + URLEncoder.encode(f.v("order_id"), Charsets.UTF_8))
            }
        "pay.php" -> orders[f.v("order_id")]?.let {
            val id = f.v("order_id").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
            Html("<!DOCTYPE html><html><body><h3>Order $id</h3><p>Amount: Rs ${it.amount}</p>" +
                "<p>Status: ${if (it.paid) "Paid" else "Waiting for payment"}</p></body></html>")
        }
        "get_payment_status.php" -> mapOf("results" to mapOf("status" to when (orders[f.v("orderId")]?.paid) {
            true -> "Success"; false -> "Pending"; null -> "failed"
        }))
        "admin.php" -> mapOf("result" to if (when (f.v("action")) {
            "declare" -> declareResult(f.v("date"), f.v("game_id"), f.v("result"), f.v("time"))
            "block" -> blockUser(f.v("p_id"))
            "paid" -> markPaid(f.v("order_id"))
            "credit" -> credit(f.v("p_id"), amt(f["amount"]).toInt())
            else -> false
        }) "success" else "failure")
        else -> null
    }

    private fun addMoney(f: Map<String, String>): Any {
        val pId = f.v("p_id")
        val tx = f.v("transaction_id")
        val a = amt(f["amount"])
        val why = when {
            users[pId] == null -> "Unknown user"
            a <= 0 -> "Invalid amount"
            tx.isEmpty() -> "Missing transaction id"
            tx in txIds -> "Transaction already used"
            else -> null
        }
        if (why != null) return fail(why)
        txIds += tx
        add(pId, a, "Deposit, transaction $tx", "${f.v("date").ifEmpty { today() }} ${f.v("time")}".trim())
        return mapOf("result" to "success", "msg" to "Amount added: Rs $a")
    }

    private fun withdraw(f: Map<String, String>): Any {
        val u = users[f.v("p_id")]
        val a = amt(f["amount"])
        if (a <= 0) return fail("Invalid amount")
        if (u == null || u.balance < a) return fail("Insufficient balance")
        val to = if (f.v("upi_id").isNotEmpty()) "via UPI ${f.v("upi_id")}" else "to bank ${f.v("acc_no")}"
        add(u.pId, -a, "Withdraw $to", f.v("date").ifEmpty { today() })
        return mapOf("result" to "success", "msg" to "Withdraw request received")
    }

    private fun play(body: String): Any {
        val list = runCatching {
            JsonParser.parseString(body).asJsonObject.getAsJsonArray("data").map { e ->
                e.asJsonObject.entrySet().associate { it.key to if (it.value.isJsonNull) "" else it.value.asString.trim() }
            }
        }.getOrNull().orEmpty()
        if (list.isEmpty()) return fail("No bets")
        val pId = list[0].v("p_id").ifEmpty { list[0].v("user_id") }
        val amounts = list.map { amt(it["amount"]) }
        if (amounts.any { it <= 0 }) return fail("Invalid amount")
        val total = amounts.sum()
        val u = users[pId]
        if (u == null || total > u.balance) return fail("Insufficient balance")
        val date = list[0].v("date").ifEmpty { today() }
        list.forEachIndexed { i, g ->
            bets.add(pId to mapOf("date" to g.v("date").ifEmpty { date }, "game_id" to g.v("game_id"), "number" to g.v("number"),
                "amount" to amounts[i].toString(), "andar" to g.v("andar").ifEmpty { "No" }, "bahar" to g.v("bahar").ifEmpty { "No" }))
        }
        add(pId, -total, "Played ${gameName(list[0].v("game_id"))}: ${list.size} bet(s)", date)
        val ref = users[u.ref]
        val c = total * sharePercent / 100
        if (ref != null && ref !== u && c > 0) {
            add(ref.pId, c, "Commission from ${u.name}", date)
            comms.add(ref.pId to mapOf("date" to date, "name" to u.name, "amount" to c.toString()))
        }
        return mapOf("msg" to "sucessfully added", "result" to "success")
    }

    private fun chart(year: Int?, month: Int?): Any {
        val days = results.filter { r ->
            runCatching { LocalDate.parse(r.date) }.getOrNull()?.let { it.year == year && it.monthValue == month } == true
        }.groupBy { it.date }.toSortedMap().values.map { day ->
            day.sortedBy { r -> data.games.indexOfFirst { it.id == r.game_id } }
                .map { mapOf("date" to it.date, "game" to gameName(it.game_id), "result" to it.result) }
        }
        return mapOf("msg" to if (days.isEmpty()) "No results" else "success", "response" to days,
            "status" to if (days.isEmpty()) "failure" else "success")
    }
}

fun main(args: Array<String>) {
    val server = BackendServer(args.getOrNull(1)?.let { File(it) })
    val port = server.start(args.getOrNull(0)?.toIntOrNull() ?: 8080)
    println("http://127.0.0.1:$port/api/")
}
