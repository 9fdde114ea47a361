/*
 * Builds a bare BaseActivity host and attaches a TimelineFragment so that a TimelineAdapter can be
 * made for it. CommonUi gets a PregnancyTimelineItemBehaviour whose deleteTimeline only records
 * the entry it receives. The card layout is inflated by hand, its views are bound through the
 * generated view injector, and it is bound to an entry parsed from JSON. Clicking the actions view
 * raises an alert dialog, and its items are read by label. Picking Remove must hand that same
 * entry to the behaviour.
 */
package com.britezo.pregnancy.ui.fragment.timeline

import android.view.LayoutInflater
import android.view.View
import butterknife.ButterKnife
import com.britezo.ovia.application.BaseActivityDelegateImpl
import com.britezo.ovia.model.Timeline
import com.britezo.ovia.services.fonts.FontManager
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.ovia.ui.behaviour.ItemBehaviour
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The older timeline's entry cards: their actions menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class CommonUiTest {

    class Host : BaseActivity() {
        override fun createDelegate() = BaseActivityDelegateImpl(this)
    }

    /**
     * Filled only by the overriding deleteTimeline. The assertion expects exactly one element, so
     * a second delete call would also fail the test.
     */
    private val removed = mutableListOf<Timeline>()

    /** Picking Remove in an entry card's actions menu removes that entry. */
    @Test
    fun pickingRemoveInTheActionsMenuRemovesTheEntry() {
        // The theme is set on the built activity before create, so the activity's layouts inflate
        // with the app theme's attributes.
        val host = Robolectric.buildActivity(Host::class.java)
            .apply { get().setTheme(R.style.Theme_Pregnancy_NoActionBar) }.create().get()
        FontManager.getInstance().init(host.applicationContext) // the icon font reads its manager, which nothing here inits
        val fragment = TimelineFragment()
        // commitNow attaches the fragment at once, before the adapter below is made from it.
        host.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        val removals = object : PregnancyTimelineItemBehaviour(TimelineAdapter(fragment)) {
            override fun deleteTimeline(timeline: Timeline) {
                removed += timeline
            }
        }
        val card = LayoutInflater.from(host).inflate(R.layout.timeline_entry, null)
        val ui = CommonUi<ItemBehaviour>(host, removals)
        // ButterKnife 6.1's inject expects its Injector interface, which the tree's injectors do not implement
        `CommonUi$$ViewInjector`.inject(ButterKnife.Finder.VIEW, ui, card)
        val entry = Gson().fromJson("""{"metatype":1009,"type":505,"subtype":1,"datetime":"2026-12-01 09:00:00"}""",
            Timeline::class.java)
        ui.bindTimeline(entry)

        card.findViewById<View>(R.id.actions).performClick()
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        // Items are matched by their text rather than their position, so the test does not depend
        // on the order of the menu's actions.
        val items = (0 until menu.listView.adapter.count).map { menu.listView.adapter.getItem(it).toString() }
        shadowOf(menu).clickOnItem(items.indexOf("Remove"))

        // Passes only if deleteTimeline was called once, with the bound entry.
        assertEquals(listOf(entry), removed)
    }
}
