/*
 * Hosts the main screen: it inflates the layout, locks orientation to portrait when a boolean
 * resource asks for it, and attaches a Conductor router with a HomeController as its root, which
 * gets the first chance at back presses.
 */
package com.sellero.manager.main

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.sellero.manager.R
import com.sellero.manager.main.home.HomeController
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    private lateinit var router: Router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        router = Conductor.attachRouter(this, change_handler_frame, savedInstanceState)
        // Only a fresh start sets the root; after recreation the router has already rebuilt its
        // backstack from savedInstanceState.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(HomeController())
                    .tag("Home"))
        }
    }

    override fun onBackPressed() {
        // The activity's default back handling runs only when no controller used the press.
        if (!router.handleBack()) {
            super.onBackPressed()
        }
    }
}
