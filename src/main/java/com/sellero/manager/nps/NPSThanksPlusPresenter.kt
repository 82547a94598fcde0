package com.sellero.manager.nps

import android.util.DisplayMetrics

import com.sellero.manager.Constants
import com.sellero.manager.Presenter

/**
 * Presenter for the NPS thank-you dialog.
 */
class NPSThanksPlusPresenter : Presenter<NPSThanksPlusView>() {

    /**
     * Post Bind handler not used within this presenter.
     * @see Presenter
     */
    override fun onBind() { }

    /**
     * Resize the enclosing window of the NPS Feedback Activity according to various Constants found
     * in [Constants].
     * @param displayMetrics Metrics object containing information about the display according to the
     *        operating system.
     */
    fun measureDialog(displayMetrics: DisplayMetrics) {
        // Each side is the display size times its ratio, truncated by toInt; e.g. 1001 px at 0.5
        // gives 500.
        val height: Int = (displayMetrics.heightPixels * Constants.NPS_HEIGHT_RATIO).toInt()
        val width: Int = (displayMetrics.widthPixels * Constants.NPS_WIDTH_RATIO).toInt()
        // Does nothing when no view is bound.
        view()?.resizeWindow(width, height)
    }

}
