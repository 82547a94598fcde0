/*
 * Checks the typed username and asks the reset service to start a reset. The result is observed on
 * the UI scheduler, and the outcome is reported to whichever view is bound at that time.
 */
package com.sellero.manager.login

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.network.services.ResetPasswordService

class PromptUsernamePresenter(private val resetService: ResetPasswordService, private val schedulerProvider: SchedulerProvider) : Presenter<PromptUsernameView>() {
    fun onSendCodeClicked(input: String) {
        // An empty string is refused with a message; whitespace still goes to the service.
        if(input.isEmpty()) {
            view()?.error("Please provide a username.")
            return
        }

        +resetService.initiateReset(input)
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if(response.isSuccessful) {
                        // Prefers the username in the response body and falls back to the typed
                        // input when body, data or username is null.
                        view()?.proceed(response.body()?.data?.username ?: input)
                    } else {
                        // A response with a non-success status gets this message; a failed stream
                        // goes to the second handler and gets a different one.
                        view()?.error("Something went wrong")
                    }
                }, {
                    view()?.error("There was a problem, please try again")
                })
    }
}
