/*
 * Checks how OviaCallAdapter hands a Retrofit call's outcome to an OviaCallback, against a stub
 * API server started fresh for each test. setUp builds Retrofit through the app's module and
 * creates the small Api from it. Each test enqueues one call through await, which pumps the
 * Robolectric main looper until a callback fires and returns what it got: a refusal must arrive as
 * the server's RestError, a success as the parsed body on the main thread.
 */
package com.britezo.ovia.network

import android.os.Looper
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.data.network.RestError
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.http.GET
import retrofit2.http.Path
import stubserver.PregnancyApiServer

/** OviaCallAdapter's rules for what reaches an OviaCallback, against the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OviaCallAdapterTest {
    interface Api {
        @GET("latest_value/{ids}")
        fun latest(@Path("ids") ids: String): OviaCall<Map<String, Any>>

        @GET("countries_list")
        fun countries(): OviaCall<List<Map<String, String>>>
    }

    private lateinit var server: PregnancyApiServer
    private lateinit var api: Api

    @Before
    fun setUp() {
        server = PregnancyApiServer.start()
        server.trustForThisJvm()
        // serverUrl is read from the server already started, so the provider has to be built after
        // start().
        val provider = object : INetworkInfoProvider {
            override val accessToken = ""
            override val userAgent = "test"
            override val serverUrl = server.url
            override val clientId = "test"
            override val clientSecret = "test"
            override val userType = "14"
            override val mode = "3"
        }
        // The app's own provideRetrofit supplies the call adapter under test, here over a plain
        // OkHttpClient rather than one from provideOkHttpClient.
        api = OviaNetworkRetrofitModule.provideRetrofit(Moshi.Builder().build(), OkHttpClient(), provider)
            .create(Api::class.java)
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun refusalReachesTheCallbackAsTheServersRestError() {
        // The cast below fails the test if a parsed body arrived instead of a RestError.
        val result = await(api.latest("171"))
        val error = result as RestError
        assertEquals(401, error.code)
        assertEquals("Unauthorized", error.message)
        assertTrue(error.isUnauthorized)
    }

    @Test
    fun successRunsOnTheMainThreadWithTheParsedBody() {
        var thread: Thread? = null
        // Both answer callbacks run onAnswer, so thread ends up as the thread that delivered the
        // success.
        val result = await(api.countries()) { thread = Thread.currentThread() }
        @Suppress("UNCHECKED_CAST")
        assertEquals("US", (result as List<Map<String, String>>).first()["code"])
        assertEquals(Looper.getMainLooper().thread, thread)
    }

    /** Enqueues the call and idles the main looper until the callback answers. */
    private fun <T> await(call: OviaCall<T>, onAnswer: () -> Unit = {}): Any? {
        // Set inside the callbacks; a cancellation ends the wait but leaves answer null.
        var answer: Any? = null
        var done = false
        call.enqueue(object : OviaCallback<T> {
            override fun onResponseSucceeded(value: T) { answer = value; done = true; onAnswer() }
            override fun onResponseFailed(error: RestError) { answer = error; done = true; onAnswer() }
            override fun onRequestCanceled() { done = true }
        })
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass sleeps 10 ms and then idles the main looper so a pending callback can run, for
        // at most 10 seconds.
        while (!done && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A timeout fails here, so returning means some callback ran.
        assertTrue("no callback", done)
        return answer
    }
}
