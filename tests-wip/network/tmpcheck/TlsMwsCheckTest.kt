package tmpcheck

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.SelfSignedTls

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TlsMwsCheckTest {
    @Test
    fun mws() {
        val tls = SelfSignedTls.inDirectory(java.nio.file.Files.createTempDirectory("x").toFile())
        tls.trustForThisJvm()
        val server = MockWebServer()
        server.useHttps(tls.serverContext().socketFactory, false)
        server.enqueue(MockResponse().setBody("hello"))
        server.start(java.net.InetAddress.getByName("localhost"), 0)
        val client = OkHttpClient.Builder().readTimeout(java.time.Duration.ofSeconds(4)).build()
        val response = client.newCall(Request.Builder().url("https://localhost:${server.port}/x").build()).execute()
        assertEquals("hello", response.body!!.string())
        server.shutdown()
    }
}
