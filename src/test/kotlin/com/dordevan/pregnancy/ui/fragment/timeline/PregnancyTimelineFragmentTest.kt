package com.dordevan.pregnancy.ui.fragment.timeline

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.main.BaseApplication
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.activity.OviaVideoActivity
import com.britezo.ovia.services.BaseSettingsWorker
import com.britezo.ovia.timeline.mvp.TimelineActions
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.dordevan.pregnancy.model.TimelineHeader
import com.dordevan.pregnancy.services.PregnancySettingsService
import com.dordevan.pregnancy.ui.activity.FragmentHolderActivity
import com.dordevan.pregnancy.ui.activity.MainActivity
import com.dordevan.pregnancy.ui.fragment.BabySizeDialogFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

/** The home screen's timeline tab loads the user's week and cards from the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class PregnancyTimelineFragmentTest {

    private val preferences get() = BaseApplication.getInstance().preferences

    @Test
    fun timelineTabShowsTheWeekHeaderAndTheSavedEntries() {
        val due = LocalDate.now().plusDays(100)
        val account = signIn("week@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to due.toString()))
        server.state.save(account, "19", mapOf(LocalDate.now().minusDays(1).toString() to "151.5"))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("151.5") } }

        assertEquals(due.dayOfMonth.toString(), list.findViewById<TextView>(R.id.day).text.toString())
        assertEquals(due.month.getDisplayName(TextStyle.SHORT_STANDALONE, Locale.getDefault()),
            list.findViewById<TextView>(R.id.month).text.toString())
        // the server's week and day: 280 - 100 days into the pregnancy
        assertTrue(rows(list).contains("25 weeks, 5 days"))
    }

    /** Choosing a kind in the timeline's filter asks the server for those cards alone. */
    @Test
    fun filterKeepsOnlyTheChosenKindOfCard() {
        val account = signIn("filter@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(120).toString()))
        server.state.save(account, "19", mapOf(LocalDate.now().minusDays(1).toString() to "149.0"))
        server.state.save(account, "501", mapOf(LocalDate.now().minusDays(2).toString() to "First kick felt"))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).containsAll(listOf("149.0", "First kick felt")) } }

        main.findViewById<TextView>(R.id.filter_bar).performClick()
        val filterIntent = shadowOf(main).nextStartedActivityForResult.intent
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, filterIntent).setup().get()
        val filters = waitFor { holder.findViewById<RecyclerView>(R.id.list)?.takeIf { rows(it).contains("Notes") } }
        (0 until filters.childCount).map { filters.getChildAt(it).findViewById<TextView>(R.id.title) }
            .first { it.text.toString() == "Notes" }.performClick()
        assertTrue(holder.isFinishing)
        shadowOf(main).receiveResult(filterIntent, shadowOf(holder).resultCode, shadowOf(holder).resultIntent)

        waitFor { rows(list).takeIf { "149.0" !in it && "First kick felt" in it } }
        val bar = main.findViewById<TextView>(R.id.filter_bar)
        assertEquals(View.VISIBLE, bar.visibility)
        assertTrue(bar.text.toString().endsWith("Notes"))
    }

    /** A timeline link's "foot-size" path opens the baby size dialog on the foot of the user's week. */
    @Test
    fun footSizeLinkOpensTheBabySizeDialogForTheWeek() {
        val due = LocalDate.now().plusDays(84)
        val account = signIn("foot@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to due.toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app,
            "TimelineFragment", PregnancyTimelineFragment.newSizeDialogArgs("foot-size"))).setup().get()
        val dialog = waitFor { main.supportFragmentManager.findFragmentByTag("BabyInfoFragment") as? BabySizeDialogFragment }

        val card = dialog.dialog!!.findViewById<View>(R.id.view_baby_info_image).rootView
        assertEquals("Baby's foot at week 28", card.findViewById<TextView>(R.id.note_text).text.toString())
        assertTrue(dialog.dialog!!.isShowing)
    }

    /** The week's video card plays full screen: its enlarge button opens OviaVideoActivity with the card's video. */
    @Test
    fun weeksVideoCardOpensTheVideoScreen() {
        val account = signIn("video@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("Week 25 in two minutes") } }

        card(list, "Week 25 in two minutes").findViewById<View>(R.id.timeline_item_body_video_enlarge).performClick()
        val started = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(OviaVideoActivity::class.java.name, started.component?.className)
        val video = started.getParcelableExtra<VideoDescriptor>("extra_video_descriptor")!!
        assertEquals("https://video.example/pregnancy/week-25.mp4", video.videoUrl)
    }

    /** The week's picture card shows the server's picture and opens it full screen in OviaImageViewActivity when its title is tapped. */
    @Test
    fun weeksPictureCardOpensThePicture() {
        val account = signIn("picture@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("Your bump at week 25") } }
        waitFor { placeholder(card(list, "Your bump at week 25").findViewById<ImageView>(R.id.timeline_item_body_image)) }

        // The presenter drops a tap within a second of its last one, which starts at 0 on the test's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card(list, "Your bump at week 25").findViewById<View>(R.id.timeline_item_title).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(OviaImageViewActivity::class.java.name, started.component?.className)
        val viewer = Robolectric.buildActivity(OviaImageViewActivity::class.java, started).setup().get()
        waitFor { placeholder(viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView) }
    }

    /** The "+" button stays shown once the settings sync that home schedules has ended, and opens its menu. */
    @Test
    fun addButtonStaysAfterTheSettingsSync() {
        val account = signIn("fab@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("25 weeks, 5 days") } }
        // a sync that ends after the headers have shown the button (home's own may have ended before)
        BaseSettingsWorker.schedule(app)
        waitFor { WorkManager.getInstance(app).getWorkInfosByTag(PregnancySettingsService::class.java.name).get()
            .takeIf { it.isNotEmpty() && it.all { work -> work.state.isFinished } } }
        // the sync's status, sent before its work ended, reaches the timeline on the main looper
        shadowOf(Looper.getMainLooper()).idle()

        val fab = main.findViewById<View>(R.id.fabMenu)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.performClick()
        assertTrue(main.window.decorView.findViewWithTag<View>(main.getString(R.string.timeline_fab_menu_weight_label)).isShown)
    }

    /** Back closes the open "+" menu, and with the menu closed it leaves the timeline. */
    @Test
    fun backClosesTheMenuThenLeavesTheTimeline() {
        val account = signIn("back@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("25 weeks, 5 days") } }
        main.findViewById<View>(R.id.fabMenu).performClick()
        val weight = main.window.decorView.findViewWithTag<View>(main.getString(R.string.timeline_fab_menu_weight_label))
        assertTrue(weight.isShown)

        main.onBackPressedDispatcher.onBackPressed()
        assertFalse(weight.isShown)
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** The header's avatar page, bound empty, postpartum, pregnant and postpartum again, shows the postpartum panel alone. */
    @Test
    fun avatarPageShowsOnlyTheLatestPanelWhenBoundAgain() {
        val app = BaseApplication.getInstance()
        val view = LayoutInflater.from(ContextThemeWrapper(app, R.style.Theme_Pregnancy_NoActionBar))
            .inflate(R.layout.item_big_ass_avatar, null)
        val holder = AvatarPanelVH(view, Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(PregnancyTimelineListener::class.java)) { _, _, _ -> null } as PregnancyTimelineListener)
        val header = TimelineHeader(preferences)
        for (subtype in listOf(161, 517, 1030, 517)) {
            header.reset()
            header.setData(TimelineUiModel(subtype, BackendFields(2, subtype, "2026-12-01 09:00:00"),
                valueObject = if (subtype == 517) "2026-12-01 06:30:00" else 20.0))
            holder.bind(header)
        }

        assertEquals(View.GONE, (view.findViewById<View>(R.id.emptyLogButton).parent as View).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.postpartumContainer).visibility)
    }

    /** At the list's end the timeline moves on to an earlier date: a month before, that week's cards join the list. */
    @Test
    fun listsEndBringsTheCardsOfAnEarlierWeek() {
        val account = signIn("earlier@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val list = waitFor { main.findViewById<RecyclerView>(R.id.recyclerview)?.takeIf { rows(it).contains("Week 25 in two minutes") } }
        assertTrue("Week 21 in two minutes" !in rows(list))

        // the user scrolls down to the last card (the page asked for is 31 days before today's: week 21)
        list.smoothScrollBy(0, 20_000)
        waitFor { rows(list).takeIf { "Week 21 in two minutes" in it } }
        assertTrue("Week 25 in two minutes" in rows(list))
    }

    /** A card's confirmation (such as deleting it) does nothing on Cancel and goes ahead on OK. */
    @Test
    fun confirmationGoesAheadOnlyOnOk() {
        val account = signIn("confirm@example.com")
        server.state.save(account, "1060", mapOf(LocalDate.now().toString() to LocalDate.now().plusDays(100).toString()))

        val app = BaseApplication.getInstance()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.createIntent(app, "TimelineFragment", null)).setup().get()
        val timeline = waitFor { main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .firstOrNull { it is TimelineActions } as TimelineActions? }
        val confirmed = mutableListOf<String>()
        val press = { button: Int ->
            timeline.showConfirmDialog("Delete this entry?") { confirmed.add("deleted") }
            val dialog = waitFor { main.supportFragmentManager.findFragmentByTag("OviaAlertDialog") as? OviaAlertDialog }
            dialog.dialog!!.findViewById<View>(button).performClick()
            waitFor { main.supportFragmentManager.takeIf { it.findFragmentByTag("OviaAlertDialog") == null } }
        }

        press(R.id.btnNegative)
        assertEquals(emptyList<String>(), confirmed)
        press(R.id.btnPositive)
        assertEquals(listOf("deleted"), confirmed)
    }

    /** The card (a direct row of the list) that shows [text], with the list laid out tall again (idling lays it out to the window). */
    private fun card(list: RecyclerView, text: String): View {
        rows(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
    }

    /** The server's placeholder picture (stubserver/user_images/bump_s_160_120.png: a pink circle on cream) once [view] shows it. */
    private fun placeholder(view: ImageView): Bitmap? = (view.drawable as? BitmapDrawable)?.bitmap
        ?.takeIf { it.width == 160 && it.height == 120 && it.getPixel(80, 60) == 0xFFE91E63.toInt() && it.getPixel(2, 2) == 0xFFFFF3E0.toInt() }

    /** The texts of every row: the list is laid out tall enough to hold them all. */
    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20_000)
        return texts(list)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun signIn(email: String): stubserver.ServerState.Account {
        val (account, token) = server.state.signUp(email, "Bump-2-Baby!", "US", 1)
        preferences.accessToken = token
        preferences.markOnboardingPassed()
        return account
    }

    /** Runs the main looper until [probe] gives a value (the server answers on other threads). */
    private fun <T> waitFor(probe: () -> T?): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            probe()?.let { return it }
            Thread.sleep(20)
        }
        return probe() ?: error("timed out")
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
