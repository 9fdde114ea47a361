/*
 * Chooses and shows the entry-editing screen from the extras of the intent that started it. The
 * companion builders write those extras, and showEntryFragment reads them back in a fixed order: a
 * "data" extra wins, then a real subtype, then the list fallback. The fragment is added only on
 * first creation, and back and up navigation lead to the calendar screen of MainActivity.
 */
package com.britezo.pregnancy.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.pregnancy.R
import com.britezo.pregnancy.ui.fragment.entries.AddEntryFragment
import com.britezo.pregnancy.ui.fragment.entries.AddEntryListFragment
import java.time.LocalDateTime

/**
 * This activity will determine which fragment to open when adding an entry based on intent data
 */
class AddEntryDelegateActivity : PregnancyBaseActivity() {

    /**
     * The order of the branches matters because newTrackIntent puts both "data" and a tag id.
     * Example: newEntryIntent(ctx, 5) leaves entry_tag_id at -1 with no "data", so the list opens.
     * newEntryIntent(ctx, 5, 7) opens AddEntryFragment with subtype 7.
     */
    private fun showEntryFragment() {
        val intent = intent
        val entryType =
            intent.getIntExtra("entry_type", -1)
        val entrySubtype =
            intent.getIntExtra("entry_tag_id", -1)
        val imageUri = intent.getParcelableExtra<Uri?>("entry_image_uri")

        val fragment = if (intent.hasExtra("data")) {
            val entryTagId =
                intent.getIntExtra("entry_tag_id", 0)
            val trackData =
                intent.getSerializableExtra("data") as TrackData
            AddEntryFragment.FACTORY.newInstance(
                entryType,
                entryTagId,
                trackData
            )
        } else if (entrySubtype != -1) {
            // The safe cast gives null when no date was put, which is also what newEntryIntent's
            // default date produces.
            val date = intent.getSerializableExtra("entry_date") as? LocalDateTime
            AddEntryFragment.FACTORY.newInstanceWithDate(
                entryType,
                entrySubtype,
                date,
                imageUri
            )
        } else {
            val date = intent.getSerializableExtra("entry_date") as? LocalDateTime
            AddEntryListFragment.newInstance(entryType, date, imageUri)
        }

        supportFragmentManager
            .q()
            .q(R.id.content, fragment)
            .h()
    }

    /**
     * Up navigation always targets MainActivity on its calendar screen, whichever entry screen is
     * shown.
     */
    override fun getSupportParentActivityIntent(): Intent {
        return MainActivity.buildIntent(this, "CalendarFragment")
    }

    override fun onBackPressed() {
        // When this activity is the root of its task and r0() returns zero, back builds a task
        // from the calendar parent intent instead of running the default back handling.
        if (isTaskRoot && supportFragmentManager.r0() == 0) {
            val upIntent = getSupportParentActivityIntent()
            TaskStackBuilder.f(this).b(upIntent).j()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragment_holder)

        // On recreation the fragment manager restores the fragment already shown, so adding one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            showEntryFragment()
        }
    }

    companion object {
        /**
         * Generates an intent which adds a tracker entry
         */
        fun newTrackIntent(
            context: Context,
            entryType: Int,
            entryTagId: Int,
            trackData: TrackData
        ): Intent {
            return Intent(context, AddEntryDelegateActivity::class.java).apply {
                putExtra("entry_type", entryType)
                putExtra("entry_tag_id", entryTagId)
                putExtra("data", trackData)
            }
        }

        /**
         * Generates an intent which adds a timeline entry
         */
        fun newTimelineIntent(
            context: Context,
            entryType: Int,
            entryTagId: Int,
            timelineEntry: TimelineUiModel
        ): Intent {
            // Wrapping the timeline entry in TrackData routes it through the "data" branch of
            // showEntryFragment.
            return newTrackIntent(
                context,
                entryType = entryType,
                entryTagId = entryTagId,
                trackData = TrackData(timelineEntry)
            )
        }

        /**
         * Generates an intent which adds a generic entry. This generic entry has an empty tag
         * id.
         */
        fun newEntryIntent(
            context: Context,
            entryType: Int,
            entrySubType: Int = -1,
            date: LocalDateTime? = null,
            imageUri: Uri? = null
        ): Intent {
            // The default subtype -1 is the value showEntryFragment treats as no subtype, which
            // sends the user to the entry list.
            return Intent(
                context,
                AddEntryDelegateActivity::class.java
            ).apply {
                putExtra("entry_type", entryType)
                putExtra("entry_tag_id", entrySubType)
                putExtra("entry_date", date)
                putExtra("entry_image_uri", imageUri)
            }
        }
    }

}
