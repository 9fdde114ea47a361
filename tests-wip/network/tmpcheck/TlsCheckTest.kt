package tmpcheck

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.TlsVersion
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TlsCheckTest {
    @Test
    fun getsCountries() {
        val server = PregnancyApiServer.start()
        server.trustForThisJvm()
        println("providers: " + java.security.Security.getProviders().joinToString { it.name })
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
            .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256).build()
        val client = OkHttpClient.Builder().connectionSpecs(listOf(spec)).readTimeout(java.time.Duration.ofSeconds(4)).build()
        Thread { Thread.sleep(2000); Thread.getAllStackTraces().forEach { (th, st) -> if (th.name.contains("HTTP") || th.name.contains("stub") || th.name.contains("Test worker") || th.name.contains("main")) { println("THREAD " + th.name + " " + th.state); st.take(25).forEach { println("    at " + it) } } } }.start()
        val response = client.newCall(Request.Builder().url(server.url + "countries_list").build()).execute()
        println(response.body!!.string())
        assertEquals(200, response.code)
        server.stop()
    }
}
