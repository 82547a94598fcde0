package com.sellero.manager.login

import android.view.View
import com.sellero.manager.AppTesting
import com.sellero.manager.Manager
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /** The launcher, started through the manifest's Application, fades in its logo, then shows the form. */
    @Test fun theLauncherOpensOnTheLoginForm() {
        assertTrue(RuntimeEnvironment.getApplication() is Manager)
        val activity = AppTesting.launch()
        assertEquals(1f, activity.loginFieldConstraintLayout.alpha)
        assertEquals(View.VISIBLE, activity.usernameEditText.visibility)
        assertEquals(View.VISIBLE, activity.loginButton.visibility)
    }
}
