/*
 * Shows the 0 to 10 score dialog and passes the chosen number to NPSScorePresenter, which picks
 * the next dialog. The click handlers, the show methods and onStop share the outcomeReported flag.
 * After a dismissal, or after a score that opened the next dialog, the following stop therefore
 * does not report a second dismissal. As in the feedback dialog, injection and takeView come
 * before measureDialog.
 */
package com.sellero.manager.nps

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageButton
import com.sellero.manager.Manager
import com.sellero.manager.R
import javax.inject.Inject

class NPSScoreDialogActivity : Activity(), NPSScoreView {

    @Inject
    lateinit var presenter: NPSScorePresenter

    /**
     * Set before any finish that follows a reported outcome, and read only by onStop.
     */
    private var outcomeReported = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nps_score)

        Manager.component.inject(this)
        presenter.takeView(this)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        presenter.measureDialog(metrics)

        val close = findViewById<AppCompatImageButton>(R.id.npsScoreCloseImageButton)
        close.setOnClickListener {
            outcomeReported = true
            presenter.onDismissDialog()
            finish()
        }

        val scoreGroup = findViewById<RadioGroup>(R.id.npsScoreScoresRadioGroup)
        // Any change of the checked button enables submit, and the isEnabled check skips redundant
        // writes.
        scoreGroup.setOnCheckedChangeListener { _, _ ->
            val submit = findViewById<Button>(R.id.npsScoreSubmitButton)
            if (!submit.isEnabled) submit.isEnabled = true
        }

        val submit = findViewById<Button>(R.id.npsScoreSubmitButton)
        submit.setOnClickListener {
            val choices = findViewById<RadioGroup>(R.id.npsScoreScoresRadioGroup)
            // Each radio id maps to one score, and the order of the branches has no effect. If no
            // button matches, no score is sent, the activity still finishes, and onStop then
            // reports a dismissal because outcomeReported is still false.
            when (choices.checkedRadioButtonId) {
                R.id.npsScoreRadioButton0 -> presenter.onSubmitScore(0)
                R.id.npsScoreRadioButton1 -> presenter.onSubmitScore(1)
                R.id.npsScoreRadioButton10 -> presenter.onSubmitScore(10)
                R.id.npsScoreRadioButton2 -> presenter.onSubmitScore(2)
                R.id.npsScoreRadioButton3 -> presenter.onSubmitScore(3)
                R.id.npsScoreRadioButton4 -> presenter.onSubmitScore(4)
                R.id.npsScoreRadioButton5 -> presenter.onSubmitScore(5)
                R.id.npsScoreRadioButton6 -> presenter.onSubmitScore(6)
                R.id.npsScoreRadioButton7 -> presenter.onSubmitScore(7)
                R.id.npsScoreRadioButton8 -> presenter.onSubmitScore(8)
                R.id.npsScoreRadioButton9 -> presenter.onSubmitScore(9)
            }
            // For a score in 0..10 the presenter has already started the next dialog, and this
            // finish covers the case where nothing matched.
            finish()
        }
    }

    /**
     * Every stop finishes the activity, and reports a dismissal unless a dismissal or a score
     * leading to the next dialog was already reported.
     */
    override fun onStop() {
        if (!outcomeReported) presenter.onDismissDialog()
        finish()
        super.onStop()
    }

    override fun resizeWindow(width: Int, height: Int) {
        val lp = window.attributes
        lp.width = width
        lp.height = height
    }

    override fun showFeedback() {
        val feedback = Intent(applicationContext, NPSFeedbackDialogActivity::class.java)
        // The flag is set before finish so that the stop that follows skips its dismissal report.
        outcomeReported = true
        startActivity(feedback)
        finish()
    }

    override fun showThankYouBasic() {
        val thanks = Intent(applicationContext, NPSThanksBasicDialogActivity::class.java)
        outcomeReported = true
        startActivity(thanks)
        finish()
    }

    override fun showThankYouPlus() {
        val thanksPlus = Intent(applicationContext, NPSThanksPlusDialogActivity::class.java)
        outcomeReported = true
        startActivity(thanksPlus)
        finish()
    }
}
