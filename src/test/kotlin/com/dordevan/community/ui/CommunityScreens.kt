package com.dordevan.community.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import android.view.View
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.AndroidUiFrameClock
import app.main.BaseApplication
import com.britezo.ovia.network.CommunityTestNetwork
import com.britezo.pregnancy.R
import com.dordevan.community.data.repository.CommunityRepository
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stubserver.PregnancyApiServer
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** What the community screen tests share: members on the stand-in server and the way the app opens its screens. */
object CommunityScreens {

    private val preferences get() = BaseApplication.getInstance().preferences

    /** A new member signs in (the session the app keeps) and may use the community. */
    fun signIn(server: PregnancyApiServer, email: String): String {
        val (_, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        preferences.setCommunityEligibility(1)
        return token
    }

    /** The app's own community client, acting for whoever is signed in when it calls. */
    fun repository(server: PregnancyApiServer): CommunityRepository = CommunityTestNetwork.repository(server, preferences)

    fun actAs(token: String) {
        preferences.accessToken = token
    }

    /** The home screen with its community tab chosen; returns the activity and the tab's view once [shown] is on it. */
    fun openCommunityTab(shown: String): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.navigation_community
        val view = { main.supportFragmentManager.findFragmentByTag("CommunityHomeFragment")?.view }
        idleUntil({ "tab shows ${view()?.let { ComposeNodes.dump(it) }}" }) { view()?.let { shown in ComposeNodes.texts(it) } == true }
        return main to view()!!
    }

    /** The holder activity the app starts with [intent], set up. */
    fun holder(intent: Intent): FragmentHolderActivity =
        Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get().also { idle() }

    /** The fragment view of [tag] in [activity] once it shows [text]. */
    fun screen(activity: androidx.fragment.app.FragmentActivity, tag: String?, text: String): View {
        val view = {
            (if (tag != null) activity.supportFragmentManager.findFragmentByTag(tag)
            else activity.supportFragmentManager.fragments.lastOrNull())?.view
        }
        idleUntil({ "${activity.supportFragmentManager.fragments} shows ${view()?.let { ComposeNodes.dump(it) }}" }) {
            view()?.let { text in ComposeNodes.texts(it) } == true
        }
        return view()!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Compose runs its UI work (recomposition, the global snapshot manager) on one dispatcher per
     * JVM, AndroidUiDispatcher.Main, that keeps the Choreographer of the test that made it. The host
     * makes a new Choreographer and drops the main looper's queue after each test, so a test that
     * ended with a dispatch pending leaves the dispatcher waiting for a callback that never runs,
     * and no later screen recomposes. Call before a test: points it at this test's Choreographer
     * and runs what was left waiting.
     */
    fun resetComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        val choreographer = Choreographer.getInstance()
        ReflectionHelpers.setField(dispatcher, "choreographer", choreographer)
        (dispatcher.frameClock as? AndroidUiFrameClock)?.let { ReflectionHelpers.setField(it, "choreographer", choreographer) }
        synchronized(ReflectionHelpers.getField<Any>(dispatcher, "lock")) {
            ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false)
            ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false)
        }
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
        idle()
    }

    fun idleUntil(describe: () -> String = { "" }, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        assertTrue("timed out: ${describe()}", condition())
    }

    /** Runs the main looper until [activity] starts another one. */
    fun nextStarted(activity: Activity): Intent {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        fail("${activity.javaClass.simpleName} started nothing")
        error("unreachable")
    }
}
