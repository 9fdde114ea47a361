/*
 * Picks one of three entry screens from the launch intent and shows it in a single-fragment
 * holder: an edit screen when a TrackData extra is present, an add screen when a tag id is given,
 * and otherwise a list to choose from. The companion builders write the same extra keys that
 * addInitialFragment reads, so a key renamed on one side breaks the other. Up and back from a task
 * root both lead to the intent built by getFragmentIntent for "CalendarFragment".
 */
package com.dordevan.pregnancy.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.TaskStackBuilder
import com.dordevan.doctorappointment.data.model.TrackData
import com.dordevan.pregnancy.R
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragment
import com.dordevan.pregnancy.ui.fragment.entries.AddEntryListFragment
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import content.BoxContent
import java.time.LocalDateTime
import javax.inject.Inject

class AddEntryDelegateActivity : InjectableIntentFilterBaseActivity() {

    @Inject
    lateinit var getFragmentIntent: BoxContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_holder_single_fragment)
        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment, and a second replace would discard it and its state.
        if (savedInstanceState == null) {
            addInitialFragment()
        }
    }

    private fun addInitialFragment() {
        val intent = intent
        val entryType = intent.getIntExtra("entry_type", -1)
        val entryTagId = intent.getIntExtra("entry_tag_id", -1)
        val uri: Uri? = intent.getParcelableExtra("entry_image_uri")
        // Order matters: "data" is checked before the tag id. For example, createIntent(context,
        // 3) stores tag -1 and shows the list, while createIntent(context, 3, 7) shows the add
        // screen for tag 7.
        val fragment = when {
            intent.hasExtra("data") -> {
                // Defaults to 0 rather than -1, and the edit path never checks it for -1.
                val tagId = intent.getIntExtra("entry_tag_id", 0)
                val data = intent.getSerializableExtra("data") as TrackData
                AddEntryFragment.newEditInstance(entryType, tagId, data)
            }
            entryTagId != -1 -> AddEntryFragment.newAddInstance(
                entryType,
                entryTagId,
                intent.getSerializableExtra("entry_date") as? LocalDateTime,
                uri
            )

            else -> AddEntryListFragment.newInstance(
                entryType,
                intent.getSerializableExtra("entry_date") as? LocalDateTime,
                uri
            )
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frag_holder_frame, fragment)
            .commit()
    }

    override fun getSupportParentActivityIntent(): Intent {
        return getFragmentIntent(this, "CalendarFragment", null)
    }

    override fun onBackPressed() {
        // With no other activity below and no stacked fragment, back would leave the app, so a new
        // task is started on the parent intent instead.
        if (isTaskRoot && supportFragmentManager.backStackEntryCount == 0) {
            val upIntent = getSupportParentActivityIntent()
            TaskStackBuilder.create(this)
                .addNextIntent(upIntent)
                .startActivities()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        fun createTrackDataIntent(
            context: Context,
            type: Int,
            tagId: Int,
            data: TrackData
        ): Intent {
            return Intent(context, AddEntryDelegateActivity::class.java)
                .putExtra("entry_type", type)
                .putExtra("entry_tag_id", tagId)
                .putExtra("data", data)
        }

        fun createTimelineIntent(
            context: Context,
            type: Int,
            tagId: Int,
            timelineUiModel: TimelineUiModel
        ): Intent {
            // Timeline items are wrapped in TrackData so they open the same edit screen as tracked
            // entries.
            return createTrackDataIntent(
                context,
                type,
                tagId,
                TrackData(timelineUiModel)
            )
        }

        fun createIntent(
            context: Context,
            type: Int,
            tagId: Int = -1,
            time: LocalDateTime? = null,
            uri: Uri? = null
        ): Intent {
            return Intent(context, AddEntryDelegateActivity::class.java)
                .putExtra("entry_type", type)
                .putExtra("entry_tag_id", tagId)
                .putExtra("entry_date", time)
                .putExtra("entry_image_uri", uri)
        }
    }
}
