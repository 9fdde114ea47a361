/*
 * Hosts the coaching inbox inside the shared fragment-holder activity. createIntent packs the
 * fragment tag, a false back-to-timeline flag and an optional arguments bundle into the intent.
 * When the base class returns null for the tag, createFragment builds the inbox fragment and hands
 * it that bundle.
 */
package com.dordevan.coaching.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment

class CoachingInboxActivity : BaseFragmentHolderActivity() {
    override fun createFragment(tag: String): Fragment? {
        // The tag is compared ignoring case, and any tag the base class also does not know throws.
        return super.createFragment(tag) ?: when {
            FragmentTags.COACHING_INBOX.equals(tag, true) -> {
                CoachingInboxFragment().apply {
                    // A null bundle leaves the fragment's arguments unset.
                    intent.getBundleExtra("arguments")?.let { arguments = it }
                }
            }
            else -> throw RuntimeException("Unknown fragment tag: $tag")
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            return Intent(context, CoachingInboxActivity::class.java)
                .apply {
                    putExtra("fragmentTag", FragmentTags.COACHING_INBOX)
                    putExtra("fragBackToTimeline", false)
                    putExtra("arguments", bundle)
                }
        }
    }

    private object FragmentTags {
        const val COACHING_INBOX = "CoachingInboxFragment"
    }
}
