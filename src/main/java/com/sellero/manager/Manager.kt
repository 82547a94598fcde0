/*
 * Application class that, on startup, registers the Mint crash reporter with Spriggan and starts
 * its session, initializes Fresco, Joda time and Realm, sets the default Realm configuration, and
 * builds the Dagger AppComponent. The component is published through the companion object for code
 * that runs after onCreate. It then runs a one-time cleanup that deletes cached Maps SDK data
 * files, recorded by a flag in private shared preferences.
 */
package com.sellero.manager

import android.app.Application
import android.content.Context
import com.facebook.drawee.backends.pipeline.Fresco
import com.sellero.manager.injection.components.AppComponent
import com.sellero.manager.injection.components.DaggerAppComponent
import com.sellero.manager.injection.modules.AppModule
import com.sellero.manager.injection.modules.DataModule
import com.sellero.manager.injection.modules.NetworkModule
import com.sellero.spriggan.MintSprig
import com.sellero.spriggan.Spriggan
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.rx.RealmObservableFactory
import java.io.File
import net.danlew.android.joda.JodaTimeAndroid
import timber.log.Timber

class Manager : Application() {

    override fun onCreate() {
        super.onCreate()
        Spriggan.bundle(MintSprig(this, getString(R.string.mint_api_key)))
        Spriggan.initAndStartSession()
        Fresco.initialize(this)
        JodaTimeAndroid.init(applicationContext)
        Realm.init(applicationContext)
        // Databases stored at an older schema version are upgraded through Migration when opened.
        val realmConfiguration = RealmConfiguration.Builder()
            .migration(Migration())
            .schemaVersion(25)
            .rxFactory(RealmObservableFactory())
            .build()
        Realm.setDefaultConfiguration(realmConfiguration)
        component = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .networkModule(NetworkModule())
            .dataModule(DataModule())
            .build()

        // Workaround for a Maps SDK bug: delete its cached data files once, on first launch.
        try {
            // This preferences file exists only to hold the "fixed" marker; once the key is
            // present, later launches skip the cleanup.
            val sharedPreferences = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE)
            if (!sharedPreferences.contains("fixed")) {
                val dataFileDir = filesDir
                val tablesFile = File(dataFileDir, "ZoomTables.data")
                val clientParametersFile = File(dataFileDir, "SavedClientParameters.data.cs")
                val parametersFile = File(dataFileDir, "DATA_ServerControlledParametersManager.data.$packageName")
                val parametersFileV1 = File(dataFileDir, "DATA_ServerControlledParametersManager.data.v1.$packageName")
                // File.delete just returns false for a missing file, so absent files do not stop
                // the cleanup.
                tablesFile.delete()
                clientParametersFile.delete()
                parametersFile.delete()
                parametersFileV1.delete()
                // The marker is written only after every delete is attempted; if an exception is
                // thrown first, no marker is written and the cleanup runs again on the next
                // launch.
                sharedPreferences.edit().putBoolean("fixed", true).apply()
                Timber.d("Applied Maps SDK Workaround MOB-1915")
            }
        } catch (e: Exception) {
            // Do nothing
        }

    }

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var component: AppComponent
            private set
    }

}
