/*
 * Hosts one coaching screen picked by a string tag. createIntent packs the tag, a false
 * back-to-timeline flag and an optional argument bundle into extras, and createFragment later
 * turns that tag into a fragment and hands it the same bundle. CoachingActivityBase supplies the
 * Hilt activity component and view model factory that the hosted fragments rely on.
 */
package com.dordevan.coaching.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.dordevan.coaching.ui.conversation.ConversationFragment
import com.dordevan.coaching.ui.inbox.CoachingInboxFragment

class CoachingActivity : CoachingActivityBase() {

    companion object {

        /**
         * Extras go under the keys "fragmentTag", "fragBackToTimeline" and "arguments"; passing no
         * arguments leaves the fragment's own arguments untouched.
         */
        fun createIntent(context: Context, fragTag: String?, arguments: Bundle? = null): Intent {
            return Intent(context, CoachingActivity::class.java)
                .putExtra(
                    "fragmentTag",
                    fragTag,
                ).putExtra(
                    "fragBackToTimeline",
                    false,
                ).putExtra(
                    "arguments",
                    arguments,
                )
        }
    }

    /**
     * The result is set before super so the caller sees RESULT_OK even when the user simply backs
     * out.
     */
    override fun onBackPressed() {
        this.setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun createFragment(tag: String): Fragment {
        // The superclass gets the first chance at the tag, and the local tags are tried only when
        // it returns null; any other tag throws.
        return super.createFragment(tag) ?: when (tag) {
            "CoachingInboxFragment" -> CoachingInboxFragment()
            "StartConversationFragment" -> StartConversationFragment()
            "ConversationDetailsFragment" -> ConversationFragment()
            else -> throw RuntimeException("Unknown fragment tag: $tag")
        }.also {
            // The bundle from the intent is given to whichever fragment was produced, including
            // one from the superclass.
            intent.getBundleExtra("arguments")?.let { bundle ->
                it.arguments = bundle
            }
        }
    }
}


/**
 * The Hilt base of the coaching activity (what Hilt's plugin generates for an @AndroidEntryPoint
 * activity): its component hosts the components of the coaching fragments, and its view models get
 * the application's factories. Nothing in the activity itself is injected.
 */
abstract class CoachingActivityBase : BaseFragmentHolderActivity(), dagger.hilt.internal.GeneratedComponentManager<Any> {
    /**
     * Lazy, so one component manager is built per activity on first use.
     */
    private val componentManager by lazy { dagger.hilt.android.internal.managers.ActivityComponentManager(this) }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Wraps the superclass factory so view models can receive Hilt-provided dependencies.
     */
    override val defaultViewModelProviderFactory: androidx.lifecycle.ViewModelProvider.Factory
        get() = dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
            this, super.defaultViewModelProviderFactory
        )
}
