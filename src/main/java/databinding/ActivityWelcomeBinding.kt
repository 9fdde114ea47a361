/*
 * Inflates the welcome layout without a parent and looks up seven child views by id.
 * requireViewById throws when an id is missing, so a layout change fails at inflation rather than
 * on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.britezo.pregnancy.R
import com.google.android.material.tabs.TabLayout

/**
 * View binding of layout/activity_welcome.
 */
class ActivityWelcomeBinding private constructor(
    val root: ConstraintLayout,
    val viewPager: ViewPager2,
    val tabLayout: TabLayout,
    val tryItNowButton: View,
    val invitationButton: View,
    val loginButton: View,
    val loginPromptText: TextView,
    val descriptionText: TextView,
) {
    companion object {
        /**
         * Lets Java callers write ActivityWelcomeBinding.inflate without naming the companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWelcomeBinding {
            // The root is cast to ConstraintLayout, so a different root type in the layout fails
            // here.
            val root = inflater.inflate(R.layout.activity_welcome, null, false) as ConstraintLayout
            return ActivityWelcomeBinding(
                root,
                root.requireViewById(R.id.view_pager),
                root.requireViewById(R.id.tab_layout),
                root.requireViewById(R.id.try_it_now_button),
                root.requireViewById(R.id.invitation_button),
                root.requireViewById(R.id.login_button),
                root.requireViewById(R.id.login_prompt_text),
                root.requireViewById(R.id.description_text),
            )
        }
    }
}
