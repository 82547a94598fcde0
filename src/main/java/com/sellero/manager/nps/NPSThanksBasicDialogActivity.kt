/*
 * Shows a fixed thank-you layout sized by its presenter from the screen's metrics. Either close
 * control ends the dialog, and so does stopping the activity.
 */
package com.sellero.manager.nps

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics

import com.sellero.manager.R

import kotlinx.android.synthetic.main.activity_nps_thankyou_basic.*

/**
 * NPS thank-you dialog with no further action: shown after a passive score or sent feedback.
 */
class NPSThanksBasicDialogActivity : Activity(), NPSThanksBasicView {

    // Built here rather than injected, so it lives and dies with this activity.
    private val presenter: NPSThanksBasicPresenter = NPSThanksBasicPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_nps_thankyou_basic)

        // Bind before measureDialog: the presenter resizes through its bound view.
        presenter.takeView(this)

        val displayMetrics = DisplayMetrics()
        // Fills displayMetrics in place with the default display's size and density before the
        // presenter reads them.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        presenter.measureDialog(displayMetrics)

        npsThankBasicCloseImageButton.setOnClickListener {
            finish()
        }

        npsThankBasicCloseButton.setOnClickListener {
            finish()
        }
    }

    override fun onStop() {
        // Leaving the screen closes the dialog, so returning to the app never shows it again.
        finish()
        super.onStop()
    }

    override fun resizeWindow(width: Int, height: Int) {
        with (window) {
            attributes.width = width
            attributes.height = height
        }
    }

}
