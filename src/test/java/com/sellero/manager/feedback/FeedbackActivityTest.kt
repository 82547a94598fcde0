/*
 * Checks the feedback screen reached from the map's drawer. The Send button's enabled state
 * follows whether the typed text is blank. A send reaches the test server, shows a toast and
 * finishes the activity, and the server's log confirms the message body the app builds.
 */
package com.sellero.manager.feedback

import com.google.android.material.navigation.NavigationView
import com.sellero.manager.AppTesting
import com.sellero.manager.R
import com.sellero.manager.home
import kotlinx.android.synthetic.main.activity_feedback.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /** From the map's drawer: Send stays off for a blank message; a typed one reaches the server and the screen closes. */
    @Test fun sendsTypedFeedbackFromTheMapsMenu() {
        val server = AppTesting.server()
        val main = AppTesting.home()
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.drawerItemFeedback, 0)
        val activity = AppTesting.next(main, FeedbackActivity::class.java)
        assertFalse(activity.feedbackSendButton.isEnabled)
        // Whitespace alone still counts as blank, so the button stays off.
        activity.feedbackEditText.setText("  ")
        assertFalse(activity.feedbackSendButton.isEnabled)

        activity.feedbackEditText.setText("Map labels overlap")
        assertTrue(activity.feedbackSendButton.isEnabled)
        activity.feedbackSendButton.performClick()
        // The activity finishing is the sign that the request completed.
        AppTesting.idleUntil { activity.isFinishing }
        assertEquals("Feedback submitted successfully", ShadowToast.getTextOfLatestToast())
        // The single log entry must start with the app's fixed preface, then the typed text, then
        // the device information header; the entry itself is used as the failure message.
        assertTrue(server.log.single(), server.log.single().startsWith("feedback from dispatch: Feedback from the Manager app:\n\nMap labels overlap\nAndroid Device Information"))
        AppTesting.stop(server)
    }
}
