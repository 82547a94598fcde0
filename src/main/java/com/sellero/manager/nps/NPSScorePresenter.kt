/*
 * Turns a chosen score into a stored NetPromoterScore, sends it to NPSService and tells the view
 * which dialog comes next. A dismissal sends a default record instead. Sends do not block, and
 * failures are only logged through Mint. measureDialog sizes the window from the screen metrics.
 */
package com.sellero.manager.nps

import android.util.DisplayMetrics
import com.sellero.manager.Constants
import com.sellero.manager.Presenter
import com.sellero.manager.SchedulerProvider
import com.sellero.manager.data.models.DatabaseAccessObject
import com.sellero.manager.data.models.NetPromoterScore
import com.sellero.manager.data.network.services.NPSService
import com.sellero.manager.injection.DaoProvider
import com.splunk.mint.Mint

class NPSScorePresenter constructor(
    daoProvider: DaoProvider,
    private val service: NPSService,
    private val schedulerProvider: SchedulerProvider
) : Presenter<NPSScoreView>() {

    /**
     * The DAO is taken once at construction and reused for every score.
     */
    private val dao: DatabaseAccessObject = daoProvider.provideDao()

    override fun onBind() {
        // Intentionally left blank
    }

    fun measureDialog(metrics: DisplayMetrics) {
        val height = (metrics.heightPixels * Constants.NPS_HEIGHT_RATIO).toInt()
        val width = (metrics.widthPixels * Constants.NPS_WIDTH_RATIO).toInt()
        view()?.resizeWindow(width, height)
    }

    fun onSubmitScore(score: Int) {
        val favorability = NetPromoterScore(score, wasClosed = false)
        // Stored before the range check, so even an out-of-range score is saved.
        dao.setNetPromoterScore(favorability)
        // For example, 6 opens the feedback dialog, 8 the basic thank-you and 10 the plus
        // thank-you. A score outside 0..10 is stored but neither sent nor followed by any dialog.
        if (score in 0..6) {
            submitScore(favorability)
            view()?.showFeedback()
        } else if (score in 7..8) {
            submitScore(favorability)
            view()?.showThankYouBasic()
        } else if (score in 9..10) {
            submitScore(favorability)
            view()?.showThankYouPlus()
        }
    }

    private fun submitScore(favorability: NetPromoterScore) {
        service.sendNPSResults(favorability)
            .observeOn(schedulerProvider.ui())
            .subscribe({}, {
                Mint.logException(
                    "NPSScoreDialog:submitScore",
                    it.message,
                    Exception(it)
                )
            })
    }

    fun onDismissDialog() {
        // This default record is sent without being stored.
        val favorability = NetPromoterScore()
        service.sendNPSResults(favorability)
            .observeOn(schedulerProvider.ui())
            .subscribe({}, {
                Mint.logException(
                    "NPSScoreDialog:onDismiss",
                    it.message,
                    Exception(it)
                )
            })
    }
}
