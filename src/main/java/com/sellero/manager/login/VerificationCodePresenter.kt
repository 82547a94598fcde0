/*
 * Turns the view's resend and verify requests into reset-service calls and maps each result to one
 * view callback, observed on the UI scheduler. For verification, the body's data string decides
 * the outcome: "OK" means verified, "NO" means a wrong code, and anything else means a generic
 * error. Unsuccessful responses and stream errors also become error messages. view() is
 * null-checked at every use, so results that arrive without a view are dropped.
 */
package com.sellero.manager.login

import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.network.services.ResetPasswordService

class VerificationCodePresenter(
  private val resetService: ResetPasswordService,
  private val schedulerProvider: SchedulerProvider
) : Presenter<VerificationCodeView>() {
  fun onResend(username: String) {
    +resetService.initiateReset(username)
      .observeOn(schedulerProvider.ui())
      .subscribe({
        when {
          it.isSuccessful -> {
            view()?.resent()
          }
          else -> {
            view()?.error("Something went wrong")

          }
        }
      }, {
        view()?.error("Something went wrong, please try again")
      })
  }

  fun onVerify(username: String, code: String) {
    +resetService.validateResetCode(username, code)
      .observeOn(schedulerProvider.ui())
      .subscribe({
        if (it.isSuccessful) {
          // A missing body gives null here, which falls to the generic error branch.
          when (it.body()?.data) {
            "OK" -> {
              // The code the user typed is passed on, since the response carries only a status
              // string.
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
          view()?.error("Something went wrong. Please try again later")
        }
      }, {
        view()?.error("Something went wrong, please try again")
      })
  }
}
