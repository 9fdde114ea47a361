/*
 * A settings screen where the user picks a baby size theme, a hand and foot colour and an app
 * theme from one list. buildUpdatable compares the adapter's current selections with the values
 * saved in AppConfig and bundles only the changed ones into one Updatable. When a PropertiesStatus
 * comes back, onPropertiesUpdated stores the confirmed baby size choices and logs analytics.
 * onFinished then rebuilds the back stack, either to the timeline with a size dialog or to More
 * followed by Settings.
 */
package com.dordevan.pregnancy.ui.fragment.themes

import analytics.Analytics
import android.app.Activity
import android.os.Bundle
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.settings.common.SettingsHeaderItem
import com.britezo.ovia.ui.fragment.settings.themes.BaseAppThemeFragment
import com.britezo.ovia.ui.fragment.settings.themes.ThemeOptionsAdapter
import com.britezo.ovia.ui.fragment.settings.themes.ThemeItem
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragment
import content.BoxContent
import javax.inject.Inject

class AppThemeFragment : AppThemeFragmentBase() {

    /** Builds the intent that opens a tab of the home screen. */
    @Inject
    lateinit var boxContent: BoxContent

    companion object {
        /**
         * A null or empty type is stored as given, and onFinished then treats it as no dialog, so
         * it falls back to the More and Settings stack.
         */
        fun createArguments(timelineSizeDialogType: String?): Bundle {
            val args = Bundle()
            args.putString("timeline_size_dialog_type", timelineSizeDialogType)
            return args
        }
    }

    /**
     * This is evaluated during construction. If the base class supplies a configuration that is
     * not an AppConfig, the cast throws a ClassCastException.
     */
    override val configuration: AppConfig = super.configuration as AppConfig

    /**
     * The keys are the property ids used in createAdapter, addChangedProperty and
     * onPropertiesUpdated, so all four places must stay in step. The values are the saved
     * settings, read once when the fragment is built.
     */
    override val themeResIds: SparseIntArray = SparseIntArray(3).apply {
        put(171, configuration.getAppColorTheme())
        put(198, configuration.getBabySizeTheme())
        put(250, configuration.getBabySizeColor())
    }

    // Adds the property to the builder when a value was selected (-1 means none) that differs from the saved one
    private fun addChangedProperty(
        propId: Int,
        currentValue: Int,
        builder: UpdatableBuilder.Builder
    ): Boolean {
        // For example, with a saved baby size theme of 2, a selection of 3 adds property "198"
        // with value 3 and returns true. A selection of 2 or -1 adds nothing and returns false.
        val newValue = appThemeAdapter.getSelection(propId)
        if (newValue != -1 && newValue != currentValue) {
            builder.addBasicTimestampProperty(propId.toString(), newValue)
            return true
        }
        return false
    }

    /**
     * A non-empty dialog type starts only the timeline intent and returns early. Without it, More
     * goes under Settings, so backing out of Settings lands on More.
     */
    override fun onFinished() {
        arguments?.let { args ->
            val timelineSizeDialogType =
                args.getString("timeline_size_dialog_type", null)
            if (!timelineSizeDialogType.isNullOrEmpty()) {
                val timelineIntent = boxContent(
                    requireActivity(), "TimelineFragment",
                    PregnancyTimelineFragment.newSizeDialogArgs(timelineSizeDialogType)
                )
                // startActivities launches the intents in the order they were added, and the last
                // one ends up on top.
                TaskStackBuilder.create(requireActivity())
                    .addNextIntent(timelineIntent).startActivities()
                return
            }
        }
        val moreIntent = boxContent(requireActivity(), "MoreFragment", null)
        val settingsIntent =
            BaseFragmentHolderActivity.buildFragmentHolderIntent(activity, "SettingsFragment")
        TaskStackBuilder.create(requireActivity())
            .addNextIntent(moreIntent)
            .addNextIntent(settingsIntent).startActivities()
    }

    override fun createAdapter(): ThemeOptionsAdapter {
        // Each ThemeItem holds a label, the property id it sets and the value saved for it. Values
        // are only unique within one property, such as 1 to 4 for both 198 and 250. The app theme
        // values follow no list order, since 27 is the second row.
        return object : ThemeOptionsAdapter(
            listOf(
                SettingsHeaderItem(getString(R.string.baby_size_themes)),
                ThemeItem(getString(R.string.fruits_vegetables), 198, 1),
                ThemeItem(getString(R.string.parisian_bakery), 198, 2),
                ThemeItem(getString(R.string.fun_games), 198, 3),
                ThemeItem(getString(R.string.weird_but_cute_animals), 198, 4),
                SettingsHeaderItem(getString(R.string.baby_hand_foot_color)),
                PregnancyThemeItem(
                    getString(R.string.peach),
                    250,
                    1,
                    ContextCompat.getColor(requireActivity(), R.color.peach_80)
                ),
                PregnancyThemeItem(
                    getString(R.string.green),
                    250,
                    2,
                    ContextCompat.getColor(requireActivity(), R.color.green_75)
                ),
                PregnancyThemeItem(
                    getString(R.string.blue),
                    250,
                    3,
                    ContextCompat.getColor(requireActivity(), R.color.blue_100)
                ),
                PregnancyThemeItem(
                    getString(R.string.teal),
                    250,
                    4,
                    ContextCompat.getColor(requireActivity(), R.color.teal_80)
                ),
                SettingsHeaderItem(getString(R.string.app_themes)),
                ThemeItem(
                    getString(R.string.theme_original),
                    171,
                    20
                ),
                ThemeItem(
                    getString(R.string.theme_ovia_classic),
                    171,
                    27
                ),
                ThemeItem(
                    getString(R.string.chevron_chic),
                    171,
                    21
                ),
                ThemeItem(
                    getString(R.string.blue_calm),
                    171,
                    22
                ),
                ThemeItem(
                    getString(R.string.purple_glitter),
                    171,
                    23
                ),
                ThemeItem(
                    getString(R.string.n80s_neon),
                    171,
                    24
                ),
                ThemeItem(
                    getString(R.string.sweet_springy),
                    171,
                    25
                ),
                ThemeItem(
                    getString(R.string.sunset),
                    171,
                    26
                )
            )
        , { key: Int -> applyTheme(key) }) {
            // Colour rows (type 6) show their swatch; the rest are the base adapter's rows.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == 6) {
                // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
                // The holder gets the adapter so its row can report the selection.
                PregnancyThemeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pregnancy_theme_item, parent, false), this)
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun buildUpdatable(): Updatable? {
        val builder = UpdatableBuilder.Builder()

        // All three calls run before the OR below, so every changed property lands in the builder.
        // Folding them into one short-circuit expression would skip later properties once an
        // earlier one was dirty.
        val isThemeDirty = addChangedProperty(171, configuration.getAppColorTheme(), builder)
        val isBabySizeStyleDirty =
            addChangedProperty(198, configuration.getBabySizeTheme(), builder)
        val isBabySizeColorDirty =
            addChangedProperty(250, configuration.getBabySizeColor(), builder)

        // Null means nothing differs from the saved values, so there is nothing to send.
        return if (isThemeDirty || isBabySizeStyleDirty || isBabySizeColorDirty) {
            builder.build()
        } else {
            null
        }
    }

    override fun onPropertiesUpdated(response: PropertiesStatus) {
        // Each block runs only for properties the response lists, so a partly successful update
        // saves only the confirmed choices.
        if (response.contains(198)) {
            Analytics.logEvent("BabySizeThemeSaved")
            // The value written is the adapter's selection at the time of the response, not a
            // value taken from the response.
            configuration.setBabySizeTheme(appThemeAdapter.getSelection(198))
            configuration.setBabySizeSettingsChanged(true)
            // requireActivity throws when the fragment is detached, so the notification refresh is
            // skipped if the response arrives after the user has left.
            if (activity != null) {
                LocalNotificationRefreshService.refresh(requireActivity().applicationContext)
                LocalNotificationRefreshService.schedulePeriodic(requireActivity().applicationContext)
            }
        }

        if (response.contains(250)) {
            Analytics.logEvent("BabySizeColorSaved")
            configuration.setBabySizeColor(appThemeAdapter.getSelection(250))
            configuration.setBabySizeSettingsChanged(true)
        }

        // For the app theme, this method only logs the event. It does not write the theme to
        // configuration.
        if (response.contains(171)) {
            Analytics.logEvent("AppThemeSaved")
        }

        // The base handling runs after the configuration writes above.
        super.onPropertiesUpdated(response)
    }
}
