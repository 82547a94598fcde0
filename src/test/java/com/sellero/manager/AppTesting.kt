package com.sellero.manager

import android.Manifest
import android.app.Activity
import android.os.Looper
import com.google.firebase.provider.FirebaseInitProvider
import com.sellero.manager.login.LoginActivity
import com.sellero.manager.main.MainActivity
import fleetserver.FleetServer
import io.realm.Realm
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.android.synthetic.main.activity_login.*

/** The app as it starts: the fleet server stand-in up with the setting pointing at it, an empty store. */
object AppTesting {
    /** Starts the server (and sets fleet.server) before the app builds its Retrofit instances. */
    fun server(): FleetServer {
        Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.deleteAll() } }
        return FleetServer.start()
    }

    /** Opens the launcher activity as Android does, the storage permission granted as a user would. */
    fun launch(): LoginActivity {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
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

    /** The activity the given one started next, created and resumed. */
    fun <A : Activity> next(from: Activity, type: Class<A>): A {
        var intent = shadowOf(from).nextStartedActivity
        idleUntil { intent != null || shadowOf(from).nextStartedActivity.also { intent = it } != null }
        check(intent!!.component!!.className == type.name) { "started ${intent!!.component}" }
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    /** Logs in from the launcher as a seed user; the home screen that opens. */
    fun logIn(user: String = "manager", password: String = "Fleet2024"): MainActivity {
        // FirebaseApp starts as on a device at process start (README, "Served libraries").
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sellero.manager.firebaseinitprovider")
        val login = launch()
        login.usernameEditText.setText(user)
        login.passwordEditText.setText(password)
        login.loginButton.performClick()
        return next(login, MainActivity::class.java)
    }
}
