package com.sellero.manager.login

import android.os.Looper
import com.sellero.manager.AppSchedulerProvider
import com.sellero.manager.data.network.services.ResetPasswordService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Forgot password, first step: the user name goes to the server, which names the account to verify. */
@RunWith(RobolectricTestRunner::class)
class PromptUsernamePresenterTest {
    private val server = MockWebServer()
    private val said = mutableListOf<String>()
    // the presenter holds its view weakly
    private val view = object : PromptUsernameView {
        override fun error(err: String) { said += "error: $err" }
        override fun proceed(username: String) { said += "proceed: $username" }
    }
    private val presenter = PromptUsernamePresenter(
        Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build().create(ResetPasswordService::class.java),
        AppSchedulerProvider()
    ).apply { takeView(view) }

    @After fun stop() = server.shutdown()

    private fun send(input: String) {
        presenter.onSendCodeClicked(input)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test fun sendsTheUserNameAndProceedsWithTheOneTheServerNames() {
        server.enqueue(MockResponse().setBody("""{"data":{"username":"jdoe@fleet"}}"""))
        send("jdoe")
        assertEquals(listOf("proceed: jdoe@fleet"), said)
        assertEquals("username=jdoe&method=sms", server.takeRequest().body.readUtf8())
    }

    @Test fun emptyInputSendsNothingAndAServerErrorIsShown() {
        send("")
        assertEquals(0, server.requestCount)
        server.enqueue(MockResponse().setResponseCode(500))
        send("jdoe")
        assertEquals(listOf("error: Something went wrong"), said)
    }
}
