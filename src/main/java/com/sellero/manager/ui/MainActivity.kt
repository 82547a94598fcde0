/*
 * Hosts the app's single-activity UI: a primary navigation host with a bottom bar for three
 * top-level screens, and a secondary host for additional panels. onCreate wires flows from the
 * repositories and the session manager into the UI, including the messages badge, options menu
 * refresh, alert navigation and snackbars. It then passes the launch intent through onNewIntent.
 * onNewIntent processes AppAuth redirect results, keyed by a requestCode extra, and turns a
 * vehicle_id extra into a one-shot selection event. That event reaches the map only while the user
 * is logged in, and back presses pop the secondary host before falling back to default handling.
 */
package com.sellero.manager.ui

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.snackbar.Snackbar

import com.sellero.manager.R
import com.sellero.manager.ui.map.filter.hierarchies.HierarchiesFragment

import databinding.ActivityMainBinding

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import main.Hilt_MainActivity

import manager.MessagesManager
import manager.SessionManager

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.EndSessionResponse

import repository.AlertRepository
import repository.MapRepository
import repository.MessagesRepository
import repository.UserRepository

import util.Event
import util.observe

class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var messagesRepository: MessagesRepository
    @Inject lateinit var mapRepository: MapRepository
    @Inject lateinit var alertRepository: AlertRepository
    @Inject lateinit var vehicleRepository: UserRepository
    @Inject lateinit var sessionManager: SessionManager
    @Inject lateinit var messagesManager: MessagesManager

    private lateinit var binding: ActivityMainBinding
    /**
     * Lazy because resources cannot be read before the activity has a context; onCreate pushes its
     * value into the layout binding.
     */
    val sheetWidth: StateFlow<Int> by lazy {
        MutableStateFlow(resources.getDimensionPixelSize(R.dimen.sheet_max_width))
    }
    /**
     * Holds the vehicle id from the latest intent, wrapped in an Event so that it is applied once;
     * it stays null until an intent carries vehicle_id.
     */
    private val selectedVehicleId = MutableStateFlow<Event<String>?>(null)

    override fun onBackPressed() {
        val secondaryHost = findNavController(R.id.fragment_host_activity_secondary)
        val destinationId = secondaryHost.currentBackStackEntry?.destination?.id

        // Only the secondary host is examined. When it shows anything other than the empty
        // placeholder, back pops it, unless the active fragment is a HierarchiesFragment whose own
        // back callback is enabled. In that case control falls through to super, which dispatches
        // the press to that enabled callback.
        if (destinationId != null && destinationId != R.id.navigation_additional_empty) {
            val secondaryHostFragment = supportFragmentManager.findFragmentById(R.id.fragment_host_activity_secondary)
            val activeFragment = secondaryHostFragment?.childFragmentManager?.primaryNavigationFragment

            (activeFragment as? HierarchiesFragment)?.takeIf { hierarchyFragment ->
                hierarchyFragment.backPressedCallback.isEnabled
            } ?: run {
                secondaryHost.popBackStack()
                return
            }
        }
        super.onBackPressed() // fallback to the default back handling
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate for the splash screen to hand over
        // to the app theme.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        val binding = ActivityMainBinding.inflate(layoutInflater).apply {
            this@MainActivity.binding = this
            lifecycleOwner = this@MainActivity
        }
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        val navView: NavigationBarView = binding.navView

        val navController: NavController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController

        // These three destinations count as top level, so the toolbar shows no up arrow on them.
        val appBarConfiguration = AppBarConfiguration(
            setOf(R.id.navigation_map, R.id.navigation_messages, R.id.navigation_profile)
        )

        setupActionBarWithNavController(navController, appBarConfiguration)

        navView.setupWithNavController(navController)

        // The toolbar's up button goes through onBackPressed, so it follows the same
        // secondary-host rules.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }

        lifecycleScope.launch {
            navController.currentBackStackEntryFlow.collect { entry ->
                // The bottom navigation is only shown on the top level destinations
                binding.navView.isVisible = entry.destination.id == R.id.navigation_map ||
                    entry.destination.id == R.id.navigation_messages ||
                    entry.destination.id == R.id.navigation_profile
            }
        }

        // mapRepository.state is combined only so the badge is recomputed when map state changes;
        // its value is ignored. For example, being logged in with two messages shows the badge,
        // and logging out hides it even if the messages remain.
        combine(messagesRepository.messages, mapRepository.state, sessionManager.loggedIn) { messages, _, loggedIn ->
            loggedIn && messages.isNotEmpty()
        }.observe(this) { hasMessages ->
            binding.navView.getOrCreateBadge(R.id.navigation_messages).isVisible = hasMessages
        }

        // Menu items depend on login state, so the options menu is rebuilt on every change.
        sessionManager.loggedIn.observe(this) { invalidateOptionsMenu() }

        // Each NavDirections emitted by the alert repository is opened in the secondary host
        // through navigate.
        lifecycleScope.launch(Dispatchers.Main) {
            alertRepository.navigationEvents.collect { navigate(this@MainActivity, it) }
        }

        sheetWidth.observe(this) { binding.sheetMaxWidth = it }

        // The same message is shown at most once per display period
        var lastShownAt = 0L
        // lastShownAt and lastMessage are captured by the lambda and last as long as this activity
        // instance. Example: the same text arriving at 0 ms and again at 4000 ms is shown once,
        // and arriving again at 7000 ms it shows again because 7000 exceeds 6000. A different text
        // always shows.
        var lastMessage: String? = null
        // Passed straight to Snackbar as a custom duration in milliseconds, and it also bounds the
        // duplicate-suppression window.
        val messageDuration = 6000
        // Upstream is collected only while the activity is resumed; whether messages emitted
        // meanwhile are seen later depends on the source flow.
        messagesManager.messages
            .onEach { Log.d("MainActivity", "Message received") }
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { message ->
                val now = SystemClock.elapsedRealtime()
                if (message != lastMessage || now - lastShownAt > messageDuration) {
                    lastMessage = message
                    lastShownAt = now
                    Snackbar.make(this@MainActivity.binding.root, message, messageDuration).show()
                }
            }
            .launchIn(lifecycleScope)

        // The launch intent goes through the same handler as later intents, so a cold start from a
        // notification tap or an auth redirect is handled too.
        onNewIntent(intent)

        // filterNotNull drops emissions while logged out or when no event exists.
        // getContentIfNotHandled makes each vehicle selection fire only once, even though combine
        // re-emits on every login or map state change.
        combine(selectedVehicleId, sessionManager.loggedIn, mapRepository.state) { vehicleEvent, loggedIn, _ ->
            vehicleEvent.takeIf { loggedIn }
        }.filterNotNull().observe(this) { vehicleEvent ->
            vehicleEvent.getContentIfNotHandled()?.let { vehicleId -> mapRepository.selectVehicle(vehicleId) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        var authState = sessionManager
        // Each fromIntent returns null when the intent lacks the matching extras, so a plain
        // launch leaves resp and ex null.
        val resp: AuthorizationResponse? = AuthorizationResponse.fromIntent(intent)
        val ex: AuthorizationException? = AuthorizationException.fromIntent(intent)
        EndSessionResponse.fromIntent(intent)

        val requestCode = intent.getIntExtra("requestCode", 0)
        when {
            // Request code 201 resets and saves the stored state before updating it with the
            // response, so no earlier session carries over. On success, the client id is saved for
            // later token requests, and the code is exchanged for tokens asynchronously, with the
            // result handled by onTokenResponse.
            requestCode == 201 -> {
                authState.authState = AuthState()
                authState.saveAuthState()
                authState.authState.update(resp, ex)
                if(resp != null) {
                    authState.hasAuthToken.value = true
                    val preferences = authState.preferences
                    with(preferences.edit()) {
                        putString("CLIENT_ID", resp.request.clientId)
                        apply()
                    }
                    val request = resp.createTokenExchangeRequest()
                    authState.authorizationService.performTokenRequest(request) { response, exception ->
                        authState.onTokenResponse(response, exception)
                    }
                } else {
                    authState.onAuthError(null)
                    Log.e("onNewIntent error", "Auth complete but no authResponse.")
                }
            }
            // Codes 202 and 204 need nothing here beyond clearing inProgress below.
            requestCode == 202 || requestCode == 204 -> Unit

            requestCode == 203 -> authState.logout()

            // With no request code, a login that is still in progress and not yet authorized
            // retries the token request using the saved client id, or an empty string if none was
            // saved.
            requestCode == 0 && !authState.authState.isAuthorized && authState.inProgress.value -> {
                val clientId = authState.preferences.getString("CLIENT_ID", "")
                authState.performTokenRequest(clientId ?: "", null)
            }
            else -> {
                if (ex != null) {
                    authState.onAuthError(ex.localizedMessage)
                    Log.e("onNewIntent error", ex.toString())
                } else Log.e("onNewIntent error", "Unknown case")
            }
        }
        // This runs for every branch, including 201, whose token request may still be running when
        // it runs.
        authState.inProgress.value = false
        // A new Event is created each time, so the same vehicle id can be selected again from a
        // later notification.
        intent.extras?.getString("vehicle_id")?.let {
            selectedVehicleId.value = Event(it)
        }
    }

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun navigate(mainActivity: MainActivity, navEvent: NavDirections) {
            mainActivity.findNavController(R.id.fragment_host_activity_secondary)
                .navigate(
                    navEvent.actionId,
                    navEvent.arguments,
                    null)
        }
    }
}
