/*
 * Shows the follow-up feedback dialog, sized to a fraction of the screen, where the user types
 * free-text feedback and a role. Button clicks go to NPSFeedbackPresenter, which stores and sends
 * the results and calls back through resizeWindow and showThankYou. The presenter must be injected
 * and given this view before measureDialog runs, since it resizes only through view().
 */
package com.sellero.manager.nps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageButton
import com.sellero.manager.Manager
import com.sellero.manager.R
import javax.inject.Inject

class NPSFeedbackDialogActivity : Activity(), NPSFeedbackView {

    @Inject
    lateinit var presenter: NPSFeedbackPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nps_feedback)

        // Injection fills presenter, so it has to come before takeView, or the lateinit access
        // throws.
        Manager.component.inject(this)
        presenter.takeView(this)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        presenter.measureDialog(metrics)

        val close = findViewById<AppCompatImageButton>(R.id.npsFeedbackCloseImageButton)
        close.setOnClickListener {
            presenter.onDismissDialog()
            finish()
        }

        val submit = findViewById<Button>(R.id.npsFeedbackSubmitButton)
        submit.setOnClickListener {
            val feedback = findViewById<EditText>(R.id.npsFeedbackFeedbackEditText).text.toString()
            val role = findViewById<EditText>(R.id.npsFeedbackRoleEditText).text.toString()
            presenter.onSubmitFeedback(feedback, role)
        }
    }

    /**
     * Every stop, whatever its cause, reports a dismissal and finishes, so this dialog never stays
     * in the background.
     */
    override fun onStop() {
        presenter.onDismissDialog()
        finish()
        super.onStop()
    }

    override fun resizeWindow(width: Int, height: Int) {
        val lp = window.attributes
        lp.width = width
        lp.height = height
    }

    override fun showThankYou() {
        val thanks = Intent(applicationContext, NPSThanksBasicDialogActivity::class.java)
        startActivity(thanks)
        finish()
    }
}
