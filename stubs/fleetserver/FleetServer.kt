// Stand-in for the servers behind the app's Retrofit services (data/network/services): the fleet API
// (api.fleet.example), the trips API (next.fleet.example), the alert service bus
// (portal.fleet.example/appservices/alt/alertservicebus/) and Google's Street View metadata and image
// web APIs (maps.googleapis.com/maps/api/; the image is a plain generated picture). One small HTTP
// server on 127.0.0.1 serves them all from in-memory state loaded from seed.json beside this file;
// the "fleet.server" system property, read by NetworkModule, points the app's base URLs at it
// (README, "Stand-ins").
package fleetserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

private class Point(val ts: Long, val lat: Double, val lng: Double, val mph: Double)

private class Trip(val vehicle: String, val points: List<Point>)

class FleetServer(
    seed: File = File(System.getProperty("$SETTING.seed") ?: "stubs/fleetserver/seed.json"),
    port: Int = 0
) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val db = JsonParser.parseString(seed.readText()).asJsonObject
    private val zone = ZoneId.systemDefault()
    private val started = System.currentTimeMillis() / 1000 * 1000
    private val sessions = HashMap<String, Pair<JsonObject, Long>>() // token to user and expiry
    private val codes = HashMap<String, JsonObject>() // verification code to user
    private val random = Random()
    private val time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    private var nextId = 100
    private val trips: List<Trip>
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** What the server logged: verification codes (as the message to the user would say), feedback, NPS answers, devices registered for notifications. */
    val log: MutableList<String> = mutableListOf()
    /** How long a session token lasts after log-in. */
    var tokenMillis = 30 * 60_000L
    val url get() = "http://127.0.0.1:${http.address.port}"

    init {
        all("vehicles").forEach { it.addProperty("fix", ago(it)); it.addProperty("exec", ago(it)) }
        all("conversations").forEach { c ->
            if (c.flag("broadcast")) c.addProperty("at", ago(c))
            (c.arr("messages") + c.arr("replies")).forEach { it.addProperty("id", ++nextId); it.addProperty("at", ago(it)) }
        }
        all("landmarks").forEach(::bounds)
        trips = all("trips").map { t ->
            val begin = if (t.has("minutesAgo")) ago(t) else LocalDate.now().minusDays(t.num("daysAgo").toLong())
                .atTime(LocalTime.parse(t.str("start"))).atZone(zone).toInstant().toEpochMilli()
            val route = db.getAsJsonObject("routes").getAsJsonArray(t.str("route")).map { it.asJsonArray }
            (if (t.flag("reverse")) route.reversed() else route).mapIndexed { i, p ->
                Point(begin + i * 180_000L, p[0].asDouble, p[1].asDouble, p[2].asDouble)
            }.let { Trip(t.str("vehicle")!!, it) }
        }
        http.executor = Executors.newCachedThreadPool()
        http.createContext("/") { serve(it) }
        http.start()
    }

    fun stop() {
        http.stop(0)
        (http.executor as ExecutorService).shutdownNow()
    }

    private fun serve(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val form = exchange.requestHeaders.getFirst("Content-Type")?.contains("form-urlencoded") == true
        val query = params(exchange.requestURI.rawQuery) + if (form) params(body) else emptyMap()
        // The paths under each host's base URL: the alert service bus and Google's APIs keep theirs.
        val path = exchange.requestURI.path.removePrefix("/appservices/alt/alertservicebus").removePrefix("/maps/api")
        val (code, answer) = try {
            synchronized(this) {
                answer("${exchange.requestMethod} $path", query, body, exchange.requestHeaders.getFirst("x-session-token"))
            }
        } catch (e: Exception) {
            400 to errors(400, e.toString())
        }
        // Google's Street View image API (the detail drawer's inline picture): a plain picture.
        val image = "${exchange.requestMethod} $path" == "GET /streetview" && code == 200
        val bytes = if (image) streetViewImage(query.getValue("size")) else gson.toJson(answer).toByteArray()
        exchange.responseHeaders.set("Content-Type", if (image) "image/png" else "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(call: String, q: Map<String, String>, body: String, header: String?): Pair<Int, JsonElement> {
        val rules = db.getAsJsonObject("passwordRules")
        when (call) {
            "POST /v2/userauth/login" -> {
                val user = user(q["username"])
                if (user == null || user.str("password") != q["password"]) return 403 to errors(403, "Invalid username or password")
                if (user.flag("mustReset")) return 403 to errors(403, "User must reset password")
                val token = UUID.randomUUID().toString()
                sessions[token] = user to System.currentTimeMillis() + tokenMillis
                return data(obj("token" to token))
            }
            "POST /v2/userauth/sendPasswordReset" -> {
                val id = q["username"].orEmpty()
                val user = all("users").find { u -> listOf("username", "email", "phone").any { u.str(it).equals(id, true) } }
                    ?: return 404 to errors(404, "No account for $id")
                val code = "%06d".format(random.nextInt(1_000_000))
                codes.values.remove(user)
                codes[code] = user
                say("verification code for ${user.str("username")} by ${q["method"] ?: "sms"}: $code")
                return data(obj("username" to user.str("username")))
            }
            "POST /v2/userauth/validatePasswordReset" ->
                return data(if (codes[q["confirmation"]]?.let { it.str("username").equals(q["username"], true) } == true) "OK" else "NO")
            "POST /v2/userauth/passwordRules" -> {
                codes[q["confirmation"]] ?: return 400 to errors(400, "Unknown verification code")
                return data(obj("rules_text" to rules.str("text"), "rules_regex" to rules.str("regex")))
            }
            "POST /v2/userauth/resetPassword" -> {
                val user = codes[q["confirmation"]] ?: return 400 to errors(400, "Unknown verification code")
                val password = q["password"].orEmpty()
                if (!Regex(rules.str("regex")!!.removeSurrounding("/")).matches(password)) return 400 to errors(400, rules.str("text")!!)
                user.addProperty("password", password)
                user.addProperty("mustReset", false)
                codes.values.remove(user)
                sessions.values.removeIf { it.first === user }
                say("password changed for ${user.str("username")}")
                return data("OK")
            }
            "GET /streetview/metadata" -> return 200 to streetView(q["location"].orEmpty(), q["key"])
            "GET /streetview" -> return if (q["key"].isNullOrBlank()) 403 to errors(403, "REQUEST_DENIED") else 200 to JsonObject()
        }

        // Everything else needs a live session: AuthenticationInterceptor sends "session" and, on
        // its retry after a new log-in, "token"; the trips API takes the x-session-token header.
        val token = q["token"] ?: q["session"] ?: header
        val session = sessions[token] ?: return 403 to errors(403, "Not logged in")
        if (session.second <= System.currentTimeMillis()) {
            sessions.remove(token)
            return 430 to errors(430, "Session expired")
        }
        val user = session.first
        val name = user.str("username")!!
        val now = System.currentTimeMillis()
        return when (call) {
            "GET /v2/user/getPermissions" -> data(obj("permissions" to user["permissions"]))

            "GET /v2/vehicle/location" -> {
                val since = q["last_exec_time"]?.takeIf { it.isNotEmpty() }?.let { time.parse(it).time.toDouble() } ?: 0.0
                data(all("vehicles").filter { (q["vehicle"] ?: it.str("id")) == it.str("id") && it.num("exec") > since }.map(::vehicle))
            }
            "GET /v2/vehiclegroup/list" -> data(members(all("groups"), "members", q))
            "GET /v2/hierarchy/treeviewmembers" -> data(db["hierarchies"])
            "GET /v2/vehicle/scorecard" -> {
                val timeframe = q["timeframe"] ?: "week"
                val days = mapOf("week" to 7, "month" to 30, "all" to 150)[timeframe] ?: return 400 to errors(400, "Unknown timeframe $timeframe")
                data(all("vehicles").map { it.str("id")!! }.filter { q["vehicle"].isNullOrEmpty() || it == q["vehicle"] }
                    .map { scoreCard(it, timeframe, days) })
            }
            "GET /v2/vehicle/trails" -> {
                val since = q.getValue("start").toLong() * 1000
                data(q.getValue("ids").split(',').mapNotNull { id ->
                    val points = trips.filter { it.vehicle == id }.flatMap { it.points }.filter { it.ts in since..now }.sortedBy { it.ts }
                    if (points.size < 2) null else obj("id" to id, "polyline" to polyline(points))
                })
            }
            "GET /v2/vehicle/attributes" -> {
                val vehicle = vehicle(q["vehicle"]) ?: return 404 to errors(404, "No vehicle ${q["vehicle"]}")
                data(listOf(obj("attribute" to vehicle["attributes"])))
            }
            "GET /trips/v3" -> {
                val from = OffsetDateTime.parse(q.getValue("startDate")).toInstant().toEpochMilli()
                val to = min(OffsetDateTime.parse(q.getValue("endDate")).toInstant().toEpochMilli(), now)
                data(trips.filter { it.vehicle == q["vehicleId"] && it.points.first().ts <= to && it.points.last().ts >= from }
                    .map { trip(it, now) })
            }
            "GET /v2/geocode/reverse" ->
                data(nearest(q.getValue("latitude").toDouble(), q.getValue("longitude").toDouble(), 0.6)?.let { a ->
                    a.deepCopy().apply { remove("lat"); remove("lng"); add("meta", obj("formatted" to formatted(a))) }
                })

            "GET /v2/driver/list" -> data(all("drivers").map { d -> d.deepCopy().apply { remove("phone") } })
            "POST /v2/driver/assign" -> {
                val driver = all("drivers").find { it.str("id") == q["driver"] } ?: return 404 to errors(404, "No driver ${q["driver"]}")
                val vehicle = vehicle(q["vehicle"]) ?: return 404 to errors(404, "No vehicle ${q["vehicle"]}")
                // A driver drives one vehicle at a time.
                (all("vehicles").filter { it.str("driver") == driver.str("id") } + vehicle).forEach {
                    it.remove("driver")
                    it.addProperty("exec", now / 1000 * 1000)
                }
                vehicle.add("driver", driver["id"])
                data(true)
            }

            "GET /v2/landmarkgroup/list" -> data(members(all("landmarkGroups"), "landmarks", q))
            "GET /v2/landmark/list" -> {
                val landmarks = all("landmarks").sortedBy { it.num("id") }
                data(q["landmark"]?.let { id -> landmarks.filter { it.str("id") == id } }
                    ?: landmarks.drop(q["row"]?.toInt() ?: 0).take(q["length"]?.toInt() ?: landmarks.size))
            }
            "GET /v2/landmark/create" -> {
                val label = q["landmark"].orEmpty().trim()
                if (label.isEmpty()) return 200 to errors(400, "A landmark needs a name")
                val id = all("landmarks").maxOf { it.num("id").toInt() } + 1
                val landmark = obj("id" to id, "label" to label, "color" to "FF9800", "radius" to 500,
                    "latitude" to q.getValue("latitude").toDouble(), "longitude" to q.getValue("longitude").toDouble())
                bounds(landmark)
                db.getAsJsonArray("landmarks").add(landmark)
                // A user's own landmarks go in the group named after them.
                val groupLabel = "$name's Landmarks"
                val group = all("landmarkGroups").find { it.str("landmark_group") == groupLabel }
                    ?: obj("id" to all("landmarkGroups").maxOf { it.num("id").toInt() } + 1, "landmark_group" to groupLabel, "landmarks" to JsonArray())
                        .also { db.getAsJsonArray("landmarkGroups").add(it) }
                group.getAsJsonArray("landmarks").add(id)
                data(obj("id" to id, "result" to "created"))
            }
            "GET /v2/vehiclereport/closesttolatlng" ->
                closest(q.getValue("latitude").toDouble(), q.getValue("longitude").toDouble(), q)
            "GET /v2/vehiclereport/closesttolandmark" -> {
                val landmark = all("landmarks").find { it.str("id") == q["landmark"] } ?: return 404 to errors(404, "No landmark ${q["landmark"]}")
                closest(landmark.num("latitude"), landmark.num("longitude"), q)
            }

            "GET /v2/smsmessaging/conversations" -> {
                val day = DateTimeFormatter.ofPattern("MM/dd/yyyy")
                val from = LocalDate.parse(q.getValue("start"), day).atStartOfDay(zone).toInstant().toEpochMilli()
                val to = LocalDate.parse(q.getValue("end"), day).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
                data(all("conversations").filter { latest(it).toLong() in from until to }.map(::conversation))
            }
            "POST /v2/smsmessaging/sendMessages" -> {
                val text = q["message"].orEmpty()
                if (text.isBlank()) return 400 to errors(400, "Empty message")
                q.getValue("numbers").split(',').forEach { phone ->
                    val conversation = all("conversations").find { !it.flag("broadcast") && it.str("phone_number") == phone }
                        ?: obj("phone_number" to phone, "messages" to JsonArray()).also { db.getAsJsonArray("conversations").add(it) }
                    conversation.getAsJsonArray("messages").add(obj("id" to ++nextId, "from" to name, "at" to now, "text" to text))
                }
                data(true)
            }

            "GET /v2/feedback/send" -> {
                val content = q["content"].orEmpty()
                if (content.isBlank()) data(false) else {
                    db.getAsJsonArray("feedback").add(obj("username" to name, "source" to q["source"], "content" to content, "at" to now))
                    say("feedback from $name: $content")
                    data(true)
                }
            }
            "GET /nps" -> 200 to obj("should_prompt" to user.flag("npsDue"))
            "POST /nps" -> {
                val answer = JsonParser.parseString(body).asJsonObject.apply { addProperty("username", name); addProperty("at", now) }
                db.getAsJsonArray("nps").add(answer)
                user.addProperty("npsDue", false)
                say("NPS answer from $name: $answer")
                data(true)
            }

            "GET /alerts" -> 200 to gson.toJsonTree(alerts(name).filter { (q["vehicle_id"] ?: it.str("vehicle_id")) == it.str("vehicle_id") }.map(::alert))
            "POST /alerts" -> 200 to gson.toJsonTree(JsonParser.parseString(body).asJsonArray.map { it.asJsonObject }.map { a ->
                // One alert per user, vehicle and type: a new one for a pair that has one updates it.
                val stored = alerts(name).find { a.str("alert_id") != null && it.str("alert_id") == a.str("alert_id") }
                    ?: alerts(name).find { it.str("vehicle_id") == a.str("vehicle_id") && it.str("type") == a.str("type") }
                    ?: obj("alert_id" to "A${++nextId}", "username" to name).also { db.getAsJsonArray("alerts").add(it) }
                listOf("vehicle_id", "is_one_time", "type").forEach { stored.add(it, a[it]) }
                alert(stored)
            })
            "POST /alerts/delete" -> {
                val ids = JsonParser.parseString(body).asJsonArray.map { it.asJsonObject.str("alert_id") }
                db.getAsJsonArray("alerts").asList().removeIf { it.asJsonObject.let { a -> a.str("username") == name && a.str("alert_id") in ids } }
                data(true)
            }
            "POST /register_notifications" -> {
                val device = JsonParser.parseString(body).asJsonObject.str("token") ?: return 400 to errors(400, "No token")
                val devices = user.getAsJsonArray("devices") ?: JsonArray().also { user.add("devices", it) }
                if (!devices.contains(JsonPrimitive(device))) devices.add(device)
                say("notifications for $name to $device")
                data(true)
            }
            else -> 404 to errors(404, "No such call: $call")
        }
    }

    private fun vehicle(id: String?) = all("vehicles").find { it.str("id") == id }

    private fun vehicle(v: JsonObject): JsonObject {
        val lat = v.num("latitude")
        val lng = v.num("longitude")
        return v.deepCopy().apply {
            listOf("driver", "minutesAgo", "attributes", "fix", "exec").forEach { remove(it) }
            all("drivers").find { it.str("id") == v.str("driver") }?.let {
                addProperty("first_name", it.str("firstname"))
                addProperty("last_name", it.str("lastname"))
                addProperty("phone_number", it.str("phone"))
            }
            addProperty("exec_time", time.format(Date(v.num("exec").toLong())))
            addProperty("fix_time_gmt", time.format(Date(v.num("fix").toLong())))
            addProperty("address", nearest(lat, lng, 0.6)?.let(::formatted))
            addProperty("landmark", all("landmarks").find { inside(it, lat, lng) }?.str("label"))
        }
    }

    private fun closest(lat: Double, lng: Double, q: Map<String, String>): Pair<Int, JsonElement> {
        val group = all("groups").find { it.str("label") == q["group"] } ?: return 404 to errors(404, "No group ${q["group"]}")
        val members = group.getAsJsonArray("members").map { it.asString }
        val feet = q["radius"]?.toDouble() ?: Double.MAX_VALUE
        return data(all("vehicles").filter { it.str("label") in members }
            .map { it to miles(lat, lng, it.num("latitude"), it.num("longitude")) }
            .filter { it.second * 5280 <= feet }.sortedBy { it.second }
            // Drive time at an average 30 mph over the straight-line distance.
            .map { (v, miles) ->
                obj("vin" to v.str("id"), "formattedDriveDistance" to String.format(Locale.US, "%.1f mi", miles),
                    "formattedTime" to "${(miles * 2).roundToInt()} min")
            })
    }

    private fun trip(t: Trip, now: Long): JsonObject {
        val path = t.points.filter { it.ts <= now }
        val states = mutableListOf<JsonObject>()
        path.zipWithNext { a, b ->
            val state = if (a.mph == 0.0 && b.mph == 0.0) "idling" else "moving"
            val last = states.lastOrNull()
            if (last?.str("state") == state) last.addProperty("end", b.ts) else states += obj("state" to state, "start" to a.ts, "end" to b.ts)
        }
        val first = path.first()
        val last = path.last()
        val entities = listOf(obj("entityType" to "vehicle", "entityID" to t.vehicle, "start" to first.ts, "end" to last.ts)) +
            listOfNotNull(vehicle(t.vehicle)?.str("driver")?.let {
                obj("entityType" to "driver", "entityID" to it, "start" to first.ts, "end" to last.ts)
            })
        return obj("id" to "${t.vehicle}-${first.ts}", "origin" to pvt(first),
            // A trip still under way has no destination yet.
            "destination" to if (path.size == t.points.size) pvt(last) else null,
            "bounds" to obj("north" to path.maxOf { it.lat }, "south" to path.minOf { it.lat },
                "east" to path.maxOf { it.lng }, "west" to path.minOf { it.lng }),
            "entities" to entities, "tripStates" to states,
            "deviceStates" to listOf(obj("state" to "reporting", "start" to first.ts, "end" to last.ts)),
            "path" to path.map(::pvt), "distance" to path.zipWithNext { a, b -> miles(a.lat, a.lng, b.lat, b.lng) }.sum())
    }

    private fun pvt(p: Point) = obj("ts" to p.ts, "lat" to p.lat, "lng" to p.lng, "s" to p.mph)

    private fun scoreCard(vehicle: String, timeframe: String, days: Int): JsonObject {
        val scores = db.getAsJsonObject("scores").getAsJsonArray(vehicle)?.map { it.asJsonObject }.orEmpty()
            .filter { it.num("daysAgo") in 1.0..days.toDouble() }.sortedByDescending { it.num("daysAgo") }
        val score = if (scores.isEmpty()) 0 else scores.map { it.num("score") }.average().roundToInt()
        val events = db.getAsJsonObject("scoreEvents")
        // The app keeps a card under its vehicle's id (and the timeframe it asked for).
        return obj("id" to vehicle, "score" to score, "rating" to if (scores.isEmpty()) null else rating(score),
            // A score is certified once at least five days back it.
            "certified" to (scores.size >= 5), "expired" to false,
            "miles_driven" to (scores.sumOf { it.num("miles") } * 10).roundToInt() / 10.0,
            "runtime_minutes" to scores.sumOf { it.num("minutes") }.toInt(),
            "daily_scores" to scores.map {
                obj("date" to LocalDate.now().minusDays(it.num("daysAgo").toLong()).toString(),
                    "score" to it.num("score").toInt(), "rating" to rating(it.num("score").toInt()))
            },
            "events" to events.keySet().map { id ->
                val count = scores.sumOf { it.getAsJsonObject("events").get(id)?.asInt ?: 0 }
                obj("id" to id, "name" to events.get(id).asString, "count" to count,
                    "rating" to if (count == 0) "good" else if (count <= 2) "warning" else "bad")
            })
    }

    private fun rating(score: Int) = if (score >= 90) "good" else if (score >= 75) "warning" else "bad"

    private fun latest(c: JsonObject) = (c.arr("messages") + c.arr("replies") + c).maxOf { it.num("at") }

    private fun conversation(c: JsonObject): JsonObject {
        val broadcast = c.flag("broadcast")
        val phone = c.str("phone_number")
        val latest = time.format(Date(latest(c).toLong()))
        val messages = { key: String -> c.arr(key).sortedByDescending { it.num("at") }.map { message(it, phone) } }
        return obj("name" to (driver(phone)?.let { "${it.str("firstname")} ${it.str("lastname")}" } ?: phone.orEmpty()),
            "phone_number" to phone, "broadcast" to broadcast, "message_id" to c.str("message_id"),
            "message" to c.str("message").orEmpty(), "last_message_dt" to latest, "date" to latest,
            "messages" to messages("messages"), "replies" to messages("replies"),
            "recipients" to c.getAsJsonArray("recipients")?.map { it.asString }.orEmpty().map { number ->
                val d = driver(number)
                obj("phone_number" to number, "fname" to d?.str("firstname"), "lname" to d?.str("lastname"),
                    "name" to d?.let { "${it.str("firstname")} ${it.str("lastname")}" })
            })
    }

    // A message comes from a user (by user name) or from a phone (by its number).
    private fun message(m: JsonObject, conversationPhone: String?): JsonObject {
        val from = m.str("from")!!
        val byPhone = from.startsWith("+")
        val phone = if (byPhone) from else conversationPhone
        val d = driver(phone)
        return obj("message_id" to m.num("id").toLong(), "phone_number" to phone, "username" to if (byPhone) "" else from,
            "from_type" to if (byPhone) "is_phone" else "is_user", "to_type" to if (byPhone) "is_user" else "is_phone",
            "fname" to d?.str("firstname"), "lname" to d?.str("lastname"),
            "name" to if (byPhone) d?.let { "${it.str("firstname")} ${it.str("lastname")}" } ?: from else from,
            "inserted_dt" to time.format(Date(m.num("at").toLong())), "message" to m.str("text"))
    }

    private fun driver(phone: String?) = all("drivers").find { it.str("phone") == phone }

    private fun alerts(user: String) = all("alerts").filter { it.str("username") == user }

    private fun alert(a: JsonObject) = a.deepCopy().apply { remove("username") }

    private fun streetView(location: String, key: String?): JsonObject {
        if (key.isNullOrBlank()) return obj("status" to "REQUEST_DENIED")
        val c = location.split(',').mapNotNull { it.trim().toDoubleOrNull() }
        val address = if (c.size == 2) nearest(c[0], c[1], 0.05) else all("addresses").find { formatted(it).contains(location, true) }
        return address?.let {
            obj("status" to "OK", "pano_id" to "pano-${all("addresses").indexOf(it)}", "lat" to it.num("lat"), "lng" to it.num("lng"))
        } ?: obj("status" to "ZERO_RESULTS")
    }

    /**
     * Fills the requested size with one flat colour and ignores location, heading, pitch and field
     * of view. Google's Street View image API returns a JPEG photo of the place and caps the size
     * at 640x640.
     */
    private fun streetViewImage(size: String): ByteArray {
        val (width, height) = size.split('x').map { it.toInt() }
        val picture = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color(0x8FA9BF); fillRect(0, 0, width, height); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun nearest(lat: Double, lng: Double, withinMiles: Double) = all("addresses")
        .map { it to miles(lat, lng, it.num("lat"), it.num("lng")) }
        .filter { it.second <= withinMiles }.minByOrNull { it.second }?.first

    private fun formatted(a: JsonObject) =
        "${a.str("street_number")} ${a.str("street")}, ${a.str("city")}, ${a.str("us_state")} ${a.str("zip_code")}"

    // A polygon's points read "lng,lat,altitude"; a circle's radius is in feet.
    private fun polygon(l: JsonObject) = l.str("polygon")?.trim()?.takeIf { it.isNotEmpty() && it != "0" }
        ?.split(" ")?.map { it.split(",").let { p -> p[1].toDouble() to p[0].toDouble() } }

    private fun bounds(l: JsonObject) {
        val lat = l.num("latitude")
        val lng = l.num("longitude")
        val degrees = l.num("radius") / 3.28 / 111_320
        val corners = polygon(l) ?: listOf(lat - degrees to lng - degrees / cos(Math.toRadians(lat)), lat + degrees to lng + degrees / cos(Math.toRadians(lat)))
        l.addProperty("min_lat", corners.minOf { it.first })
        l.addProperty("max_lat", corners.maxOf { it.first })
        l.addProperty("min_lng", corners.minOf { it.second })
        l.addProperty("max_lng", corners.maxOf { it.second })
    }

    private fun inside(l: JsonObject, lat: Double, lng: Double) =
        if (polygon(l) != null) lat in l.num("min_lat")..l.num("max_lat") && lng in l.num("min_lng")..l.num("max_lng")
        else miles(lat, lng, l.num("latitude"), l.num("longitude")) * 5280 <= l.num("radius")

    private fun miles(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * 3958.8 * asin(sqrt(h))
    }

    // Google's encoded polyline format.
    private fun polyline(points: List<Point>): String {
        val out = StringBuilder()
        var lastLat = 0L
        var lastLng = 0L
        for (p in points) {
            val lat = Math.round(p.lat * 1e5)
            val lng = Math.round(p.lng * 1e5)
            for (delta in longArrayOf(lat - lastLat, lng - lastLng)) {
                var v = if (delta < 0) (delta shl 1).inv() else delta shl 1
                while (v >= 0x20) {
                    out.append(((0x20L or (v and 0x1f)) + 63).toInt().toChar())
                    v = v shr 5
                }
                out.append((v + 63).toInt().toChar())
            }
            lastLat = lat
            lastLng = lng
        }
        return out.toString()
    }

    private fun user(name: String?) = all("users").find { it.str("username").equals(name, true) }

    private fun members(list: List<JsonObject>, key: String, q: Map<String, String>) =
        list.map { g -> g.deepCopy().apply { if (q["include_members"] != "1") remove(key) } }

    private fun ago(o: JsonObject) = started - o.num("minutesAgo").toLong() * 60_000

    private fun say(line: String) {
        log += line
        println("fleet server: $line")
    }

    private fun params(s: String?) = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun all(name: String) = db.getAsJsonArray(name).map { it.asJsonObject }
    private fun JsonObject.arr(key: String) = getAsJsonArray(key)?.map { it.asJsonObject }.orEmpty()
    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.num(key: String) = get(key)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    private fun JsonObject.flag(key: String) = get(key)?.asBoolean == true
    private fun obj(vararg pairs: Pair<String, Any?>): JsonObject = gson.toJsonTree(mapOf(*pairs)).asJsonObject
    private fun data(value: Any?) = 200 to obj("data" to value)
    private fun errors(code: Int, message: String) = obj("errors" to listOf(obj("code" to code, "error" to message)))

    companion object {
        /** The system property NetworkModule reads: the server (scheme, host, port) the app's base URLs go to. */
        const val SETTING = "fleet.server"

        /** Starts a server on a free port and points the app's base URLs at it, for tests and an in-process run. */
        @JvmStatic
        fun start() = FleetServer().also { System.setProperty(SETTING, it.url) }

        /** Runs the server by itself: `main [port]` (8080 unless given). */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = FleetServer(port = args.firstOrNull()?.toInt() ?: 8080)
            println("fleet server on ${server.url}; point the app at it with -D$SETTING=${server.url}")
        }
    }
}
