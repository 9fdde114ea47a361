/*
 * Checks TimelineAlertAdapter against alerts parsed by Moshi from a JSON answer. Each test builds
 * an adapter around one recording listener, loads the alerts with replaceAlerts, and then either
 * binds holders by hand or lets a laid-out RecyclerView bind them. Every listener callback becomes
 * an "id:action:position" string in answers, so a single list equality checks both the order of
 * the taps and what each tap passed. Views inflate in a context that wraps the application in a
 * Material Components theme.
 */
package app.timeline.alerts

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.britezo.ovia.timeline.datasource.TimelineAlert
import com.britezo.ovia.timeline.datasource.TimelineAlertResponseData
import com.britezo.ovia.timeline.util.TimelineAlertListener
import com.britezo.pregnancy.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The prompts on top of the timeline: read from the server's answer (field "218"), shown one per
 * page with their count and buttons; a tap reports the prompt, the button's deeplink and which
 * button it was.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimelineAlertAdapterTest {

    /**
     * Callbacks land here in call order. JUnit makes a new instance for each test, so the list
     * starts empty in every test.
     */
    private val answers = mutableListOf<String>()
    /**
     * Action taps record the alert id, the deeplink and the reported position. A dismissal puts
     * "dismissed" where the deeplink goes, so "7:dismissed:0" reads as alert 7 dismissed and
     * reported with 0.
     */
    private val listener = object : TimelineAlertListener {
        override fun onAlertAction(timelineAlert: TimelineAlert, action: String?, position: Int) {
            answers.add("${timelineAlert.id}:$action:$position")
        }

        override fun onAlertDismissed(timelineAlert: TimelineAlert, position: Int) {
            answers.add("${timelineAlert.id}:dismissed:$position")
        }
    }

    /**
     * Two fixtures: alert 7 has two actions and the "important" colour, and alert 8 has one action
     * and a colour name the enum does not know. The tests below bind them by index 0 and 1.
     */
    private fun alerts(): List<TimelineAlert> {
        val json = """{"218":[
            {"id":"7","text":"Time to book your glucose test","color_category":"important","category":"Appointments","timestamp":"2026-12-01 10:00:00",
             "actions":[{"title":"Later","deeplink":"wellnesspregnancy://later?x=1"},{"title":"Book","deeplink":"wellnesspregnancy://book"}]},
            {"id":"8","text":"Log your weight","color_category":"unknown","category":"Weight","timestamp":"2026-12-01 11:00:00",
             "actions":[{"title":"Log","deeplink":"wellnesspregnancy://weight"}]}
        ]}"""
        // The Kotlin reflection factory lets Moshi build TimelineAlertResponseData from its Kotlin
        // properties. The !! fails the test if the parse yields null.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        return moshi.adapter(TimelineAlertResponseData::class.java).fromJson(json)!!.alerts
    }

    @Test
    fun promptShowsItsTextAndReportsTheTappedButton() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        // The trailing lambda is left empty because these tests observe only the listener.
        val adapter = TimelineAlertAdapter(listener) { }
        adapter.replaceAlerts(alerts())
        val parent = FrameLayout(context)

        // Only the parent's context matters here: it inflates the item view, and the holder is
        // never added to the parent.
        val first = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(first, 0)
        val view = first.itemView
        assertEquals("Appointments", view.findViewById<TextView>(R.id.alert_category).text.toString())
        assertEquals("Time to book your glucose test", view.findViewById<TextView>(R.id.alert_text).text.toString())
        // Alert 7's second action, "Book", is the one that lands on the primary button.
        assertEquals("Book", view.findViewById<TextView>(R.id.alert_primary_action).text.toString())

        view.findViewById<View>(R.id.alert_secondary_action).performClick()
        view.findViewById<View>(R.id.alert_primary_action).performClick()
        view.findViewById<View>(R.id.alert_dismiss).performClick()
        assertEquals(
            listOf("7:wellnesspregnancy://later?x=1:2", "7:wellnesspregnancy://book:3", "7:dismissed:0"),
            answers
        )

        // a prompt with one action hides the second button; an unknown colour falls back
        val second = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(second, 1)
        // With one action the primary button is hidden, so that action sits on the secondary
        // button, as the next test's click shows.
        assertEquals(View.GONE, second.itemView.findViewById<View>(R.id.alert_primary_action).visibility)
        // "unknown" maps to STANDARD, while "important" maps to the enum name IMPORTANT.
        assertEquals("STANDARD", adapter.getAlert(1)!!.colorCategory.name)
        assertEquals("IMPORTANT", adapter.getAlert(0)!!.colorCategory.name)
        assertEquals("wellnesspregnancy://later", adapter.getAlert(0)!!.eventParams["buttonURL1"])
    }

    /** A prompt with one action reports its button and its dismissal (the logged second button is empty). */
    @Test
    fun promptWithOneActionReportsItsButton() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val adapter = TimelineAlertAdapter(listener) { }
        adapter.replaceAlerts(alerts())
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 1)

        // The lone action reports through the secondary button with 2, the same number the first
        // action of a two-action alert gets.
        holder.itemView.findViewById<View>(R.id.alert_secondary_action).performClick()
        holder.itemView.findViewById<View>(R.id.alert_dismiss).performClick()
        assertEquals(listOf("8:wellnesspregnancy://weight:2", "8:dismissed:0"), answers)
        // A missing second action is logged as an empty text, not left out of eventParams.
        assertEquals("", adapter.getAlert(1)!!.eventParams["buttonText2"])
    }

    /** A holder reused for a prompt without actions hides the buttons of the prompt it showed before. */
    @Test
    fun promptWithoutActionsKeepsNoButtonsOfTheHoldersEarlierPrompt() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val adapter = TimelineAlertAdapter(listener) { }
        // The third alert is built directly and has no actions, so it must show no buttons at all.
        adapter.replaceAlerts(alerts() + TimelineAlert("9", "Count the kicks", "standard", "Kicks", "2026-12-01 12:00:00"))
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        // bindViewHolder is the public adapter method that calls onBindViewHolder. The holder
        // first shows alert 7 and its buttons, then is rebound to alert 9, so the buttons of the
        // earlier alert must be hidden again.
        adapter.bindViewHolder(holder, 0)
        adapter.bindViewHolder(holder, 2)

        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.alert_secondary_action).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.alert_primary_action).visibility)
    }

    /** The first prompt has no previous arrow and the last no next arrow. */
    @Test
    fun arrowsFollowThePromptsPlace() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val adapter = TimelineAlertAdapter(listener) { }
        adapter.replaceAlerts(alerts())
        val first = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.bindViewHolder(first, 0)
        // The arrow at the first prompt is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.itemView.findViewById<View>(R.id.alert_previous).visibility)
        assertEquals(View.VISIBLE, first.itemView.findViewById<View>(R.id.alert_next).visibility)

        val last = adapter.onCreateViewHolder(FrameLayout(context), 0)
        // With two alerts, index 1 is the last one.
        adapter.bindViewHolder(last, 1)
        assertEquals(View.VISIBLE, last.itemView.findViewById<View>(R.id.alert_previous).visibility)
        assertEquals(View.INVISIBLE, last.itemView.findViewById<View>(R.id.alert_next).visibility)
    }

    /** The prompt on show after another is removed shows the new total. */
    @Test
    fun promptOnShowAfterARemovalCountsAnew() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light
        )
        val adapter = TimelineAlertAdapter(listener) { }
        adapter.replaceAlerts(alerts() + TimelineAlert("9", "Count the kicks", "standard", "Kicks", "2026-12-01 12:00:00"))
        // A real RecyclerView is used so that removeAlert goes through the adapter's change
        // notifications and the items get rebound.
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Without an item animator, the removal takes effect at the next layout instead of running
        // as an animation.
        list.itemAnimator = null
        list.adapter = adapter
        // Robolectric does not draw, so each layout pass is driven by hand with exact 480 by 800
        // specs.
        val layOut = {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
        }
        layOut()
        // Removing alert 8 leaves alert 7 at position 0 unchanged. Its count must still go from "1
        // of 3" to "1 of 2", so the remaining items are rebound with the new total.
        adapter.removeAlert(1)
        layOut()

        val shown = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1 of 2", shown.findViewById<TextView>(R.id.alert_count).text.toString())
    }
}
