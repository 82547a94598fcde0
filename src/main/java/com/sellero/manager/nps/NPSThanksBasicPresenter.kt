/*
 * Sizes the basic thank-you dialog from screen metrics: each side is the screen side times its NPS
 * ratio constant, truncated to whole pixels.
 */
package com.sellero.manager.nps

import android.util.DisplayMetrics
import com.sellero.manager.Constants
import com.sellero.manager.Presenter

class NPSThanksBasicPresenter : Presenter<NPSThanksBasicView>() {
    override fun onBind() {
        // Intentionally left blank
    }

    fun measureDialog(metrics: DisplayMetrics) {
        val height = (metrics.heightPixels * Constants.NPS_HEIGHT_RATIO).toInt()
        val width = (metrics.widthPixels * Constants.NPS_WIDTH_RATIO).toInt()
        view()?.resizeWindow(width, height)
    }
}
