/*
 * Adds the feedback text and role to the saved net promoter score record and sends that record to
 * NPSService. On dismissal it marks the record as closed and sends it again. Sends do not block:
 * failures are only logged through Mint, and the view moves on without waiting for the result.
 */
package com.sellero.manager.nps

import android.util.DisplayMetrics
import com.sellero.manager.Constants
import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.NetPromoterScore
import com.sellero.manager.data.network.services.NPSService
import com.sellero.manager.injection.DaoProvider
import com.splunk.mint.Mint

class NPSFeedbackPresenter constructor(
    private val daoProvider: DaoProvider,
    private val service: NPSService,
    private val schedulerProvider: SchedulerProvider
) : Presenter<NPSFeedbackView>() {

    fun onSubmitFeedback(feedback: String, role: String) {
        var nps: NetPromoterScore? = daoProvider.dao.getNetPromoterScore()
        // With nothing stored, a fresh record with default fields carries the feedback.
        if (nps == null) nps = NetPromoterScore()

        nps.feedback = feedback
        nps.role = role
        nps.wasClosed = false
        daoProvider.dao.setNetPromoterScore(nps)

        +service.sendNPSResults(nps)
            .observeOn(schedulerProvider.ui())
            .subscribe({}, {
                Mint.logException(
                    "NPSScoreDialog:onSubmitScore",
                    it.message,
                    Exception(it)
                )
            })

        // Runs right after the send is started, so the thank-you dialog appears even when the send
        // later fails.
        view()?.showThankYou()
    }

    fun onDismissDialog() {
        val nps = daoProvider.dao.getNetPromoterScore()
        if (nps != null) {
            nps.wasClosed = true
            +service.sendNPSResults(nps)
                .observeOn(schedulerProvider.ui())
                .subscribe({}, {
                    Mint.logException(
                        "NPSScoreDialog:onSubmitScore",
                        it.message,
                        Exception(it)
                    )
                })
        } else {
            // Both the close button and onStop of the feedback activity reach this method, so an
            // empty store makes either of them throw.
            throw Exception("On NPS dismissal, there was no NPS object stored")
        }
    }

    fun measureDialog(metrics: DisplayMetrics) {
        val height = (metrics.heightPixels * Constants.NPS_HEIGHT_RATIO).toInt()
        val width = (metrics.widthPixels * Constants.NPS_WIDTH_RATIO).toInt()
        view()?.resizeWindow(width, height)
    }
}
