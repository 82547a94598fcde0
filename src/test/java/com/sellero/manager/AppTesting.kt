package com.sellero.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import com.google.gson.JsonObject
import com.sellero.manager.data.models.PreferencesWrapperImpl
import com.sellero.manager.login.LoginActivity
import com.sellero.manager.main.MainActivity
import fleetserver.FleetServer
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The app as it starts: the fleet server stand-in up with the setting pointing at it, an empty store. */
object AppTesting {
    /** Starts the server (and sets fleet.server) before the app builds its Retrofit instances. */
    fun server(): FleetServer {
        Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.deleteAll() } }
        return FleetServer.start()
    }

    /**
     * Stops the server once the main looper has stayed quiet for a while: what the app's threads
     * (map renderers, late answers) still post would otherwise run in the next test's setup.
     */
    fun stop(server: FleetServer?) {
        var quiet = 0
        while (quiet < 15) {
            Thread.sleep(20)
            if (shadowOf(Looper.getMainLooper()).isIdle) quiet++ else { quiet = 0; idle(0) }
        }
        server?.stop()
    }

    /** The server's data (its private store), for a test to read or change what it serves. */
    fun db(server: FleetServer) = FleetServer::class.java.getDeclaredField("db").apply { isAccessible = true }.get(server) as JsonObject

    /** Opens the launcher activity as Android does, the storage permission granted as a user would. */
    fun launch(permitted: Boolean = true): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Android creates the manifest's content providers at process start; Robolectric on first use.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sellero.manager.firebaseinitprovider")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(LoginActivity::class.java, launch).setup().get().also { idle() }
    }

    /** Runs the main looper (and its clock, for animations) for a while. */
    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Idles until the condition holds; server answers arrive from OkHttp's threads. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Waits for home's landmark fetch to be stored: the groups bring bare ids, the list their labels. */
    fun landmarksStored() = idleUntil {
        Realm.getDefaultInstance().where(com.sellero.manager.data.models.Landmark::class.java).findAll().let { it.isNotEmpty() && it.all { l -> l.label != null } }
    }

    /** The activity the given one started next, created and resumed. */
    fun <A : Activity> next(from: Activity, type: Class<A>): A {
        var intent = shadowOf(from).nextStartedActivity
        idleUntil { intent != null || shadowOf(from).nextStartedActivity.also { intent = it } != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** What the app stores in its preferences (AppModule's file), as keys and through its wrapper. */
    val stored: SharedPreferences get() = RuntimeEnvironment.getApplication().getSharedPreferences("gpsi_manager", Context.MODE_PRIVATE)
    val preferences get() = PreferencesWrapperImpl(stored)

    /** Opens home again as a notification (or a restart) does, on what an earlier log-in stored: credentials, storage permission. */
    fun reopenHome(username: String, password: String, intent: Intent? = null): ActivityController<MainActivity> {
        preferences.saveUsername(username).savePassword(password)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
    }

    /** The home screen's map with the vehicle tapped (as its cluster item is) and its detail sheet bound. */
    fun mapWithVehicle(main: Activity, id: String): com.sellero.manager.main.home.map.MapController {
        val home = com.bluelinelabs.conductor.Conductor.attachRouter(main, main.findViewById(R.id.change_handler_frame), null)
            .backstack[0].controller() as com.sellero.manager.main.home.HomeController
        val map = home.childRouters.single().backstack[0].controller() as com.sellero.manager.main.home.map.MapController
        val vehicle = { Realm.getDefaultInstance().where(com.sellero.manager.data.models.RealmVehicle::class.java).equalTo("id", id).findFirst() }
        idleUntil { map.presenter.hasView() && vehicle() != null }
        map.presenter.onPinClicked(vehicle()!!)
        idleUntil { map.view!!.findViewById<android.widget.TextView>(R.id.bottomSheetHeaderTitle)?.text?.isNotEmpty() == true }
        return map
    }

    /** The texts of the text views with this id under a view, in screen order. */
    fun texts(v: android.view.View, id: Int): List<String> =
        if (v.id == id && v is android.widget.TextView) listOf(v.text.toString())
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it), id) } }.orEmpty()
}

/**
 * Logs in from the launcher as a user would (launch sets FirebaseApp up as at process start); the home screen,
 * once the permissions the log-in fetches beside it are stored (the last one written is the vehicle admin's).
 */
fun AppTesting.home(user: String = "dispatch", password: String = "Dispatch99"): com.sellero.manager.main.MainActivity {
    val login = launch()
    login.findViewById<android.widget.EditText>(R.id.usernameEditText).setText(user)
    login.findViewById<android.widget.EditText>(R.id.passwordEditText).setText(password)
    login.findViewById<android.view.View>(R.id.loginButton).performClick()
    return next(login, com.sellero.manager.main.MainActivity::class.java).also { idleUntil { stored.contains("VEHICLE_ADMIN_PERMISSION") } }
}

/** The texts a view shows, in order (a list row's labels). */
fun texts(view: android.view.View): List<String> = when {
    view.visibility != android.view.View.VISIBLE -> emptyList()
    view is android.widget.TextView -> listOf(view.text.toString())
    view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** A map's vehicle pins: markers titled with a label (a cluster's title is its size). */
fun pins(map: com.google.android.gms.maps.GoogleMap) = map.markers.filter { it.title?.first()?.isLetter() == true }

/** The rows a list shows, in the adapter's order, each as its texts. */
fun rows(list: androidx.recyclerview.widget.RecyclerView): List<List<String>> =
    (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }.map(::texts)

/** The row of a list whose first text is the label. */
fun row(list: androidx.recyclerview.widget.RecyclerView, label: String): android.view.View =
    (0 until list.childCount).map(list::getChildAt).first { texts(it).firstOrNull() == label }
