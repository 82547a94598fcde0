/*
 * Sends feedback text to FeedbackService on the Constants channel and reports the outcome to
 * FeedbackView. The send button is disabled while the request is in flight and re-enabled when a
 * result or error arrives.
 */
package com.sellero.manager.feedback

import com.sellero.manager.Constants
import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.network.services.FeedbackService

class FeedbackPresenter : Presenter<FeedbackView> {
  private val service: FeedbackService
  private val schedulerProvider: SchedulerProvider

  constructor(service: FeedbackService, schedulerProvider: SchedulerProvider) : super() {
    this.service = service
    this.schedulerProvider = schedulerProvider
  }

  fun sendFeedback(feedback: String) {
    view()?.disableSendButton()
    +service.sendFeedBack(Constants.CHANNEL, feedback)
      .observeOn(schedulerProvider.ui())
      .map{it.success()}
      .subscribe(
        {
          // A response whose success() is false shows no message and only re-enables the button.
          if (it)
            view()?.onSuccess("Feedback submitted successfully")
          view()?.enableSendButton()
        },
        {
          view()?.onError("Failed to submit feedback. Error: " + it.localizedMessage + " If the problem persists contact Example Telematics Support.")
          view()?.enableSendButton()
        }
      )
  }
}
