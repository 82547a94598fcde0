/*
 * Drives the login screen. It checks the credentials, asks LoginService for an auth token and, on
 * success, stores the credentials and token, registers for push notifications and loads account
 * permissions before telling the bound ILoginView. Every result is observed on the UI scheduler,
 * and each subscription is added to the presenter with unary plus. Network errors and HTTP errors
 * become short messages passed to onLoginFail. When a different username logs in, the stored
 * preferences and database contents are wiped before the request is sent.
 */
package com.sellero.manager.login

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.NotificationToken
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.responses.LoginErrorResponse
import com.sellero.manager.data.network.services.AccountService
import com.sellero.manager.data.network.services.AlertService
import com.sellero.manager.data.network.services.LoginService
import com.sellero.manager.injection.DaoProvider
import com.sellero.spriggan.Spriggan
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class LoginPresenter (
    private val preferences : PreferencesWrapper,
    private val loginService: LoginService,
    private val alertService : AlertService,
    private val accountService: AccountService,
    private val daoProvider: DaoProvider,
    private val schedulerProvider: SchedulerProvider
) : Presenter<ILoginView>()
{
    companion object {}

    override fun onBind() {
        // The stale flag is reset only after deleteInstanceId returns, so an IOException leaves it
        // set and the deletion is tried again on the next bind.
        if (preferences.isFirebaseIdStale) {
            launch {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId()
                    preferences.isFirebaseIdStale = false
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * If either saved value is null, login shows the login field instead of sending a request.
     */
    fun autoLogin() = login(preferences.username, preferences.password)

    fun login(username: String?, password: String?) {

        if (username != null && password != null) {

            if (username.isEmpty() || password.isEmpty()) {
                view()?.onLoginFail("Please provide a username and password.")
                return
            }

            // The comparison ignores case, so "Bob" after "bob" keeps the existing data, while any
            // other name clears it first.
            if (!username.equals(preferences.username, true)) {
                clearData()
            }

            val disposable = loginService.getAuthTokenAsObservable("2.0.8", username, password)
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // A successful HTTP response whose body has no token is still reported as
                        // a failure.
                        val authToken = response.body()?.data?.token
                        if (authToken != null) {
                            preferences.saveUsername(username)
                            preferences.savePassword(password)
                            Spriggan.setUserIdentifier(username)

                            daoProvider.invoke { dao ->
                                dao.saveAuthToken(authToken)
                            }

                            // Both calls run in the background, and onLoginSuccess is called
                            // without waiting for either one.
                            registerNotifications()
                            retrievePermissions()

                            view()?.onLoginSuccess()
                        } else {
                            view()?.onLoginFail("There was an unexpected error.")
                        }

                    } else {
                        // A missing error body gives an empty error list instead of a parsed
                        // LoginErrorResponse.
                        val errors = response.errorBody()?.run {
                            val typeToken = object : TypeToken<LoginErrorResponse>() {}.type
                            Gson().fromJson<LoginErrorResponse>(string(), typeToken)
                        } ?: LoginErrorResponse(listOf())

                        // The HTTP reason phrase is the default message, and it is replaced below
                        // only for 403, 404 and 500 to 599. A 400, for example, shows the server's
                        // own phrase.
                        var errorMessage = response.message() ?: "There was an unexpected error."

                        when (response.code()) {
                            403 -> {
                                // When the first error asks for a password reset, the username is
                                // saved and the view is asked to force a reset. onLoginFail is
                                // still called afterwards with the unchanged message.
                                if (errors.errors[0].error.contains("must reset password")) {
                                    preferences.saveUsername(username)
                                    view()?.forcePasswordReset(username)
                                } else {
                                    errorMessage = "Username or password not recognized."
                                }
                            }
                            404, in 500..599 -> errorMessage = "GPS Insight is Unreachable."
                        }

                        view()?.onLoginFail(errorMessage)
                    }
                }, { error ->
                    Timber.e(error)
                    // These errors happen before any response arrives. An unknown host is reported
                    // as no connection, and a refused connection or a timeout as a failure to
                    // connect.
                    val errorMessage = when(error) {
                        is UnknownHostException -> "No internet connection."
                        is ConnectException,
                        is SocketTimeoutException -> "Failed to connect."
                        else -> "There was an unexpected error."
                    }

                    view()?.onLoginFail(errorMessage)
                } )

            +disposable

        } else {
            view()?.showLoginField()
        }
    }

    private fun retrievePermissions() {

        val disposable = accountService.getPermissions()
            .observeOn(schedulerProvider.ui())
            .subscribe({ response ->
                val permissions = response.data.permissions

                // Each flag depends only on whether the server's list contains that exact name, so
                // a name that is absent turns its flag off.
                preferences.apply {
                    setHasAlertPermission(permissions.contains("Alerts"))
                    setHasDriverPermission(permissions.contains("Drivers"))
                    hasDriverAdminPermission = permissions.contains("Driver Admin")
                    hasDriverAssignPermission = permissions.contains("Driver Assign")
                    hasVehicleAdminPermission = permissions.contains("Vehicle Admin")
                }

            }, { error ->
                Timber.e(error, "Failed to retrieve permissions")
            })

        +disposable
    }

    private fun registerNotifications() {
        val firebaseInstance = FirebaseInstanceId.getInstance()
        firebaseInstance.instanceId.addOnCompleteListener { task ->
            if(task.isSuccessful) {
                val token = task.result?.token
                if (token != null) {
                    // The Firebase token is wrapped and sent to the alert service. A failure is
                    // only logged and is never shown to the user.
                    alertService.registerNotifications(NotificationToken(token))
                        .observeOn(schedulerProvider.ui())
                        .subscribe({ /*registration success*/ }, {
                            error -> Timber.e(error, "Registration failure: ")
                        })
                }
            }
        }
    }

    fun clearData() {
        // Preferences are cleared right away, but the database is cleared inside executeAsync, so
        // that may finish after the login request has started.
        preferences.clear()
        daoProvider.invoke { realm ->
            realm.executeAsync({ dao -> dao.clearDb() })
        }
    }
}
