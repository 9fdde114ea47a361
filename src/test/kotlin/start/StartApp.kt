/*
 * The start command's launcher (tools/start.sh runs it through Maven; its name keeps it out of the
 * test run): the app in Robolectric as a device's launcher starts it. Robolectric starts
 * PregnancyApplication, the stub server (stubs/server) answers as the app's REST server, then the
 * launcher intent starts SplashActivity and each screen that the app opens from there is started
 * in turn. It prints the texts of the screen the app lands on and saves a picture of it (PNG,
 * -Dstart.png=..., default target/start-screen.png).
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.main.BaseApplication
import com.britezo.pregnancy.application.PregnancyApplication
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.PregnancyApiServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        try {
            val app = BaseApplication.getInstance()
            var intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("No launcher activity in the manifest")
            var activity = launch(intent)
            // Follows the screens the app opens by itself until one stays.
            while (true) {
                intent = nextStarted(activity) ?: break
                activity = launch(intent)
            }
            println("Screen: ${activity.javaClass.name}")
            texts(activity.window.decorView).forEach { println("  $it") }
            val png = File(System.getProperty("start.png") ?: "target/start-screen.png").absoluteFile
            save(activity.window.decorView, png)
            println("Picture: $png")
        } finally {
            server.stop()
        }
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        /** Before Robolectric makes the application, which reads the server's address as it starts. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity {
        val app = BaseApplication.getInstance()
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: error("No activity for $intent")
        println("Starting $name")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    /** Runs the main looper (its clock too, for the splash's wait) until the screen starts another. */
    private fun nextStarted(activity: Activity): Intent? {
        val deadline = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
