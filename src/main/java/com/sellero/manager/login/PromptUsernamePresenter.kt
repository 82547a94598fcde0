package com.sellero.manager.login

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.network.services.ResetPasswordService

class PromptUsernamePresenter(private val resetService: ResetPasswordService, private val schedulerProvider: SchedulerProvider) : Presenter<PromptUsernameView>() {
    fun onSendCodeClicked(input: String) {
        // Only an empty string is ignored, and the view gets no callback; whitespace still goes to
        // the service.
        if(input.isEmpty()) {
            return
        }

        +resetService.initiateReset(input)
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if(response.isSuccessful) {
                        // Prefer the username the server returns, falling back to the typed input
                        // when the body, data or username is null.
                        view()?.proceed(response.body()?.data?.username ?: input)
                    } else {
                        view()?.error("Something went wrong")
                    }
                }, {
                    view()?.error("There was a problem, please try again")
                })
    }
}
