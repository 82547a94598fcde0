/*
 * Gives the Robolectric tests a Realm set up like the app's and emptied before use, plus a way to
 * wait for async Realm work. daoProvider initialises Realm with the app's migration, schema
 * version 25 and an Rx factory, deletes every object in one transaction, and returns DataModule's
 * provider bound to the shared test preferences. idleUntil and await then let a test drive
 * callbacks posted to the main looper without hanging forever.
 */
package com.sellero.manager.data.models

import android.content.Context
import android.os.Looper
import com.sellero.manager.Migration
import com.sellero.manager.injection.DaoProvider
import com.sellero.manager.injection.modules.DataModule
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.rx.RealmObservableFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Realm set up as Manager does, emptied, and the DAOs as DataModule makes them. */
object RealmTesting {
    /**
     * Lazy, so the preferences file named test is opened only on first use, once Robolectric's
     * application exists; the same wrapper is then shared by every later daoProvider call.
     */
    val preferences: PreferencesWrapper by lazy {
        PreferencesWrapperImpl(RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE))
    }

    fun daoProvider(): DaoProvider {
        Realm.init(RuntimeEnvironment.getApplication())
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
            .migration(Migration()).schemaVersion(25).rxFactory(RealmObservableFactory()).build())
        // Wiping all objects means each caller starts from an empty store, so data written by an
        // earlier test cannot change the next test's results.
        Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.deleteAll() } }
        return DataModule().daoProvider(preferences)
    }

    /** Runs the main looper until the condition holds (async transactions call back there). */
    fun idleUntil(condition: () -> Boolean) {
        // Polls every 2 ms for at most 5000 ms; once the deadline passes, check throws
        // IllegalStateException with "timed out", so a callback that never fires fails the test
        // instead of blocking it.
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Calls an async DAO job with a completion callback and waits for it. */
    fun await(job: (() -> Unit) -> Unit) {
        var done = false
        // The callback only sets the flag, and because the job calls back on the main looper, the
        // flag can turn true only while idleUntil is running that looper.
        job { done = true }
        idleUntil { done }
    }
}
