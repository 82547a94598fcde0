/*
 * Presenter for the verification step. It asks the server to start a reset when bound, then
 * validates codes and resends them on request. Each request result is observed on the UI scheduler
 * and reported through `view()?`, so an answer that arrives after `dropView` has no effect. The
 * initial request is wrapped in a Spriggan transaction. That transaction is stopped on success and
 * cancelled otherwise, with the error body or the error message.
 */
package com.sellero.manager.login

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.PreferencesWrapper
import com.sellero.manager.data.network.services.ResetPasswordService
import com.sellero.spriggan.Spriggan

class ForcedResetVerificationPresenter(
    private val preferencesWrapper: PreferencesWrapper,
    private val resetService: ResetPasswordService,
    private val schedulerProvider: SchedulerProvider
) : Presenter<ForcedResetVerificationView>() {

    override fun onBind() {
        // With no saved username, no request is made and the view is told to quit.
        val username = preferencesWrapper.getUsername()
        if (username != null) {
            val transaction = Spriggan.transactionStart("ForcedResetInitiateReset")
            +resetService.initiateReset(username)
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ response ->
                        val body = response.errorBody()
                        if (response.isSuccessful) {
                            Spriggan.transactionStop(transaction)
                        } else {
                            Spriggan.transactionCancel(transaction, body?.string())
                            view()?.error("Unable to initiate reset. Please try again.")
                        }
                    }, { error ->
                        Spriggan.transactionCancel(transaction,
                                error?.message ?: "non-transactional failure")
                    })
        } else {
            view()?.quit()
        }
    }

    fun onVerify(username: String, code: String) {
        +resetService.validateResetCode(username, code)
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // Only a successful response is inspected. Its data "OK" means the code is
                        // valid and "NO" means it is wrong. Any other value, including a missing
                        // body, gets the generic error.
                        when (response.body()?.data) {
                            "OK" -> {
                                // Overwrites the stored username with an empty string before
                                // moving to the new-password step.
                                preferencesWrapper.saveUsername("")
                                view()?.verified(code)
                            }
                            "NO" -> {
                                view()?.error("Incorrect verification code")
                            }
                            else -> {
                                view()?.error("Something went wrong")
                            }
                        }
                    } else {
                        // A non-success HTTP status gets a different message from a network or
                        // stream failure, which is handled in the error handler below.
                        view()?.error("Something went wrong. Please try again later")
                    }
                }, { error ->
                    view()?.error("Something went wrong, please try again")
                })
    }

    fun onResend(username: String) {
        +resetService.initiateReset(username).observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (response.isSuccessful) {
                        // Hides the error banner; no confirmation text is shown.
                        view()?.resent()
                    } else {
                        view()?.error("Something went wrong")
                    }
                }, { error ->
                    view()?.error("Something went wrong, please try again")
                })
    }

}
