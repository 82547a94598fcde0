package com.sellero.manager.nps

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics

import com.sellero.manager.R

import kotlinx.android.synthetic.main.activity_nps_thankyou_plus.*

/**
 * NPS thank-you dialog that offers a redirection to the app's page on Google Play.
 *
 */
class NPSThanksPlusDialogActivity : Activity(), NPSThanksPlusView {

    private val presenter: NPSThanksPlusPresenter = NPSThanksPlusPresenter()

    /**
     * Preps & displays the dialog view.
     * @param savedInstanceState Bundle provided by operating system containing stored state data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_nps_thankyou_plus)

        // Bind before measureDialog: the presenter resizes through its bound view, so an unbound
        // presenter skips the resize.
        presenter.takeView(this)

        val displayMetrics = DisplayMetrics()

        // Fills displayMetrics in place with the current display size in pixels.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        presenter.measureDialog(displayMetrics)

        npsThankPlusCloseImageButton.setOnClickListener {
            finish()
        }

        npsThankPlusCloseButton.setOnClickListener {
            finish()
        }

        npsThankPlusExternalFeedbackButton.setOnClickListener {
            val playStoreUri: Uri = Uri.parse("market://details?id=${packageName}")
            val playStoreIntent = Intent(Intent.ACTION_VIEW, playStoreUri)

            try {
                startActivity(playStoreIntent)
            } catch (ae: ActivityNotFoundException) {
                // No store app installed; fall back to the web listing.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)))
            }

            // Closes the dialog whichever store target opened.
            finish()
        }
    }

    override fun onStop() {
        // Leaving the screen, for example to the store, ends the dialog so it is not shown again
        // on return.
        finish()
        super.onStop()
    }

    // Receives pixel sizes computed by the presenter's measureDialog.
    override fun resizeWindow(width: Int, height: Int) {
        with (window) {
            attributes.width = width
            attributes.height = height
        }
    }

}
