/*
 * Walks through the net promoter score dialogs: the score dialog home opens, the dialog each score
 * leads to, and the thank-you dialog's store link. Each screen is reached with AppTesting.next
 * from the activity before it. Answers are checked as JSON fragments in the server's request log.
 * The second test builds the score dialog anew for each score and reads only which activity it
 * starts. It then resolves the web listing to a made-up browser to test both store outcomes.
 */
package com.sellero.manager.nps

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.RadioGroup
import com.sellero.manager.AppTesting
import com.sellero.manager.Constants
import com.sellero.manager.R
import com.sellero.manager.home
import kotlinx.android.synthetic.main.activity_nps_feedback.*
import kotlinx.android.synthetic.main.activity_nps_score.*
import kotlinx.android.synthetic.main.activity_nps_thankyou_plus.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NPSDialogsTest {

    /** The prompt the home screen opens: sized from Constants' ratios; a low score asks for feedback, then thanks; both answers reach the server. */
    @Test fun aLowScoreAndItsFeedbackReachTheServer() {
        val server = AppTesting.server()
        val main = AppTesting.home("manager", "Fleet2024")
        val score = AppTesting.next(main, NPSScoreDialogActivity::class.java)
        val screen = score.resources.displayMetrics
        // The window size is the display size times each ratio, truncated to whole pixels by
        // toInt.
        assertEquals((screen.widthPixels * Constants.NPS_WIDTH_RATIO).toInt(), score.window.attributes.width)
        assertEquals((screen.heightPixels * Constants.NPS_HEIGHT_RATIO).toInt(), score.window.attributes.height)

        score.npsScoreScoresRadioGroup.check(R.id.npsScoreRadioButton3)
        score.npsScoreSubmitButton.performClick()
        val feedback = AppTesting.next(score, NPSFeedbackDialogActivity::class.java)
        feedback.npsFeedbackFeedbackEditText.setText("Too slow")
        feedback.npsFeedbackRoleEditText.setText("Dispatcher")
        feedback.npsFeedbackSubmitButton.performClick()
        AppTesting.next(feedback, NPSThanksBasicDialogActivity::class.java)

        // Two requests are expected: the score alone on submit, then the score again with the
        // feedback and role.
        AppTesting.idleUntil { server.log.size == 2 }
        for (answer in listOf(""""score":3,"was_closed":false""", """"score":3,"feedback":"Too slow","role":"Dispatcher","was_closed":false"""))
            assertTrue(server.log.toString(), server.log.any { answer in it })
        AppTesting.stop(server)
    }

    /** The score's band picks the next dialog: 0-6 feedback, 7-8 thanks, 9-10 thanks with the store link. */
    @Test fun theScoreBandPicksTheNextDialog() {
        val server = AppTesting.server() // the dialogs' calls stay on this machine
        val next = mapOf(0 to NPSFeedbackDialogActivity::class.java, 6 to NPSFeedbackDialogActivity::class.java,
            7 to NPSThanksBasicDialogActivity::class.java, 8 to NPSThanksBasicDialogActivity::class.java,
            9 to NPSThanksPlusDialogActivity::class.java, 10 to NPSThanksPlusDialogActivity::class.java)
        next.forEach { (value, dialog) ->
            val score = Robolectric.buildActivity(NPSScoreDialogActivity::class.java).setup().get()
            // Radio buttons are found by name, npsScoreRadioButton plus the score, so each key
            // must match an existing id. Only the band edges 0, 6, 7, 8, 9 and 10 are tried.
            score.findViewById<RadioGroup>(R.id.npsScoreScoresRadioGroup).check(score.resources.getIdentifier("npsScoreRadioButton$value", "id", score.packageName))
            score.npsScoreSubmitButton.performClick()
            assertEquals("score $value", dialog.name, shadowOf(score).nextStartedActivity.component!!.className)
        }

        // The store's app opens the listing; without one, the web page does.
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sellero.manager"))
        for (storeApp in listOf(true, false)) {
            val plus = Robolectric.buildActivity(NPSThanksPlusDialogActivity::class.java).setup().get()
            // With checkActivities on, Robolectric makes startActivity fail for an intent nothing
            // resolves, so the market intent fails and the web page must open. With it off, the
            // market intent starts as if a store app took it.
            shadowOf(plus.application).checkActivities(!storeApp)
            // Only the web intent resolves, to a made-up browser, so the fallback has somewhere to
            // go.
            shadowOf(plus.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
            plus.npsThankPlusExternalFeedbackButton.performClick()
            val store = shadowOf(plus).nextStartedActivity
            assertEquals(if (storeApp) "market://details?id=com.sellero.manager" else web.dataString, store.dataString)
            // Either way the dialog closes after sending the user on.
            assertTrue(plus.isFinishing)
        }
        AppTesting.stop(server)
    }
}
