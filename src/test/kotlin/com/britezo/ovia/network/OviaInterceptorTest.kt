/*
 * Checks OviaInterceptor on its own, in an OkHttp client that talks to a MockWebServer. The
 * provider reads the access token and server URL live, so a test can change preferences after
 * setUp and the next request picks it up. get sends one request and returns only its status code,
 * which lets each test inspect what the server received (headers, request count) and what the
 * interceptor left in preferences. The cases are the headers it adds or keeps, which failed
 * requests it retries, and when a 401 clears the stored token.
 */
package com.britezo.ovia.network

import android.util.Base64
import app.main.BaseApplication
import com.britezo.ovia.data.network.INetworkInfoProvider
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OviaInterceptor's rules: the headers it adds, when it retries, and the 401 forced logout. */
@RunWith(RobolectricTestRunner::class)
class OviaInterceptorTest {
    private val server = MockWebServer()
    /**
     * A getter, so every use reads the current application's preferences rather than an instance
     * captured at construction.
     */
    private val preferences get() = BaseApplication.getInstance().preferences
    private lateinit var client: OkHttpClient

    @Before
    fun setUp() {
        server.start()
        val provider = object : INetworkInfoProvider {
            // Getters rather than stored values: the token set at the start of a test after setUp
            // still reaches the interceptor.
            override val accessToken get() = preferences.accessToken
            override val userAgent = "Pregnancy/1; test"
            override val serverUrl get() = server.url("/").toString()
            override val clientId = "app"
            override val clientSecret = "secret"
            override val userType = "14"
            override val mode = "3"
        }
        // Without OkHttp's own retry, as OviaNetworkRetrofitModule derives the app's client.
        client = OkHttpClient.Builder()
            .addInterceptor(OviaInterceptor(provider, preferences, Moshi.Builder().build()))
            .retryOnConnectionFailure(false)
            .build()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The response is closed by use, and only its code leaves the helper.
     */
    private fun get(path: String, vararg headers: Pair<String, String>) = client.newCall(
        Request.Builder().url(server.url(path)).apply { headers.forEach { header(it.first, it.second) } }.build()
    ).execute().use { it.code }

    @Test
    fun storedTokenGoesOutAsBase64BearerAndTheRetryTagStaysHome() {
        preferences.accessToken = "tok-1"
        server.enqueue(MockResponse())
        get("/latest_value/171", "@" to "Retry")
        val sent = server.takeRequest()
        // The token goes out Base64-encoded with NO_WRAP after "Bearer ", together with the
        // provider's mode and user type headers.
        assertEquals("Bearer " + Base64.encodeToString("tok-1".toByteArray(), Base64.NO_WRAP), sent.getHeader("Authorization"))
        // The "@: Retry" header only tags the request for the interceptor and must not reach the
        // server.
        assertNull(sent.getHeader("@"))
        assertEquals("3", sent.getHeader("BRITEZO_MODE"))
        assertEquals("14", sent.getHeader("BRITEZO_USER_TYPE"))
    }

    @Test
    fun callersOwnAuthorizationIsKept() {
        preferences.accessToken = "tok-1"
        server.enqueue(MockResponse())
        get("/logout", "Authorization" to "Bearer other")
        // A single value proves the interceptor neither replaced nor added to an Authorization
        // header the caller set.
        assertEquals(listOf("Bearer other"), server.takeRequest().headers.values("Authorization"))
    }

    @Test
    fun ioFailureIsRetriedOnlyForTaggedRequests() {
        // The connection drops before any response, so the untagged request fails and exactly one
        // request reaches the server.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        try {
            get("/signup")
            fail("an untagged request must not be retried")
        } catch (e: OviaInterceptor.RetryCountReachedException) {
            assertEquals(1, server.requestCount)
        }

        // Three drops and then a success: the tagged call returns 200, and the count becomes 5 (1
        // from above plus 3 failed plus 1 answered).
        repeat(3) { server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)) }
        server.enqueue(MockResponse().setBody("{}"))
        assertEquals(200, get("/latest_value/171", "@" to "Retry"))
        assertEquals(5, server.requestCount)
    }

    @Test
    fun unauthorizedWhileSignedInLogsOutUnlessAPasswordUpdateIsRequired() {
        preferences.accessToken = "tok-1"
        preferences.markOnboardingPassed()
        // A 401 whose message carries PASSWORD_UPDATE_REQUIRED still reaches the caller as 401 but
        // must leave the token in place.
        server.enqueue(MockResponse().setResponseCode(401)
            .setBody("""{"error":{"code":401,"message":"Unauthorized: PASSWORD_UPDATE_REQUIRED"}}"""))
        assertEquals(401, get("/latest_value/171"))
        assertTrue(preferences.hasAccessToken())

        // A plain "Unauthorized" 401 for a user past onboarding clears the stored token.
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":{"code":401,"message":"Unauthorized"}}"""))
        assertEquals(401, get("/latest_value/171"))
        assertFalse(preferences.hasAccessToken())
    }
}
