package com.britezo.ovia.network

import android.os.Looper
import app.main.BaseApplication
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.data.network.update.DismissAlertUpdate
import com.britezo.ovia.model.ResponseData
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.pregnancy.services.network.LoginData
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import stubserver.PregnancyApiServer
import java.lang.reflect.Proxy

/**
 * The app's own network code, as the application builds it (its REST service), against the stub
 * server: a new account signs up, saves and loads its data, logs out; then a wrong password is
 * refused and the right one logs in again.
 */
@RunWith(RobolectricTestRunner::class)
class AccountServerFlowTest {

    @Test
    fun newAccountSignsUpLoadsItsDataLogsOutAndOnlyTheRightPasswordLogsIn() {
        val app = BaseApplication.getInstance()
        val restService: OviaRestService = app.restService
        val preferences = app.preferences
        val email = "ann.new@example.com"

        val signedUp = await<LoginData> { restService.signUp(email, "Bump-2-Baby!".toCharArray(), callback = it) } as LoginData
        assertTrue(signedUp.isNewUser)
        preferences.accessToken = signedUp.accessToken

        // What the app saves (the first name, as onboarding does) it loads back.
        val saved = runBlocking {
            restService.updateDataCoroutine(UpdatableBuilder.Builder().addBasicTimestampProperty(69, "Ann").build())
        }
        assertTrue(saved.isSuccess)
        val loaded = runBlocking { restService.getLatestValueCoroutine("69") }
        assertEquals("Ann", loaded.body()!!.single().data.single().stringValue)
        // The start path's check of the email state: a new account is not verified yet.
        assertEquals(0, runBlocking { restService.getLatestValueCoroutine("313") }.body()!![0].data[0].intValue)

        assertTrue(runBlocking { restService.logout(signedUp.accessToken) }.isSuccessful)
        preferences.logOut()
        assertFalse(preferences.hasAccessToken())
        assertEquals(null, server.state.accountFor(signedUp.accessToken))

        val refused = await<LoginData> { restService.authenticate(email, "Bump-2-Baby?".toCharArray(), it) } as RestError
        assertEquals(401, refused.code)
        assertEquals("Incorrect email or password", refused.message)

        val loggedIn = await<LoginData> { restService.authenticate(email, "Bump-2-Baby!".toCharArray(), it) } as LoginData
        assertFalse(loggedIn.isNewUser)
        assertNotEquals(signedUp.accessToken, loggedIn.accessToken)
        preferences.accessToken = loggedIn.accessToken
        assertEquals("Ann", runBlocking { restService.getLatestValueCoroutine("69") }.body()!![0].data[0].stringValue)
    }

    /**
     * What the start path loads after sign-in follows the account: the email settings come with a
     * value for each option and give back what the settings screen saved; an alert the server
     * holds is loaded until the app dismisses it.
     */
    @Test
    fun emailSettingsAndAlertsLoadedAfterSignInFollowTheAccount() {
        val app = BaseApplication.getInstance()
        val restService: OviaRestService = app.restService
        val signedUp = await<LoginData> { restService.signUp("bea.new@example.com", "Bump-2-Baby!".toCharArray(), callback = it) } as LoginData
        app.preferences.accessToken = signedUp.accessToken

        val email = runBlocking { restService.getEmailSettings() }.body()!!
        assertEquals(email.values.map { it.type }, email.categoryOptions.map { it.type })
        val save = UpdatableBuilder.Builder().addTimestampMappedProperty("146", mapOf("1" to 0, "2" to 0, "3" to 1), false).build()
        assertTrue(runBlocking { restService.updateDataCoroutine(save) }.isSuccess)
        val saved = runBlocking { restService.getEmailSettings() }.body()!!.values.associate { it.type to it.value }
        assertEquals(mapOf(1 to 0, 2 to 0, 3 to 1), saved)

        val account = server.state.accountFor(signedUp.accessToken)!!
        val held = server.state.addAlert(account, "Add your due date", "profile", actions = listOf("Add" to "ovia://profile", "Later" to "ovia://timeline"))
        val alert = (await<TimelineAlertResponseData> { restService.getAlerts(it) } as TimelineAlertResponseData).alerts.single()
        assertEquals(held.id, alert.id)
        assertEquals("ovia://profile", alert.alertActions[0].deeplink)
        assertTrue(runBlocking { restService.updateDataCoroutine(DismissAlertUpdate(alert.id, alert.timestamp, 0)) }.isSuccess)
        assertTrue((await<TimelineAlertResponseData> { restService.getAlerts(it) } as TimelineAlertResponseData).alerts.isEmpty())
    }

    /** A state request answered with an empty list gives no state rather than failing. */
    @Test
    fun calculatedStateOfAnEmptyAnswerIsEmpty() {
        val app = BaseApplication.getInstance()
        app.preferences.accessToken = "tok-1"
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IOviaRestService::class.java, IGearRestService::class.java)) { _, _, _ ->
            Response.success(emptyList<ResponseData>())
        }
        val service = OviaRestService(app.preferences, app.restService.networkInfoProvider, api as IOviaRestService, api as IGearRestService)
        assertEquals("", runBlocking { service.getCalculatedState() })
    }

    /** Starts the call through its callback and idles the main looper until it answers. */
    private fun <T> await(start: (OviaCallback<T>) -> OviaCall<T>): Any? {
        var answer: Any? = null
        var done = false
        start(object : OviaCallback<T> {
            override fun onResponseSucceeded(value: T) { answer = value; done = true }
            override fun onResponseFailed(error: RestError) { answer = error; done = true }
            override fun onRequestCanceled() { done = true }
        })
        val deadline = System.currentTimeMillis() + 15_000
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("no answer", done)
        return answer
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        /** Before the application starts, so the app's Retrofit is built on the server's URL. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stopForApp()
        }
    }
}
