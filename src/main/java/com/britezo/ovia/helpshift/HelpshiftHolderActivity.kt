/*
 * Opens a Helpshift support screen, either a conversation or the FAQ section, and finishes itself
 * right away, so the activity only serves as a launcher. Callers build the intent through the
 * Launcher companion with a fragment tag and optional custom issue fields, and onCreate passes the
 * tag to showHelpshiftPage. That method clears the pending-notification flag, sends user details
 * to HelpshiftWrapper, and collects metadata, tags, issue fields and an FAQ filter into one
 * HelpshiftExtraData. The wrapper also gets a callback that stores a string into
 * AppPreferences.helpshiftFields.
 */
package com.britezo.ovia.helpshift

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import apptentive.com.android.util.b
import app.main.AppPreferences
import app.main.BaseApplication
import com.dordevan.helpshiftwrapper.HelpshiftExtraData
import com.dordevan.helpshiftwrapper.HelpshiftWrapper
import com.britezo.ovia.model.enums.AppMode
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import com.britezo.pregnancy.R

@AndroidEntryPoint
class HelpshiftHolderActivity : HiltHelpshiftHolderActivity() {

    @Inject
    lateinit var helpshiftWrapper: HelpshiftWrapper

    @Inject
    lateinit var config: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.helpshift_holder)

        // The background is painted on the container view from the layout that was just inflated.
        findViewById<View>(R.id.container).setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.helpshift_background
            )
        )

        // The tag is null if the intent carries no such extra, and a null tag leads to the FAQ
        // branch with no FAQ filter.
        showHelpshiftPage(intent.getStringExtra(KEY_FRAGMENT_TAG))
    }

    private fun showHelpshiftPage(fragmentTag: String?) {
        hideTitle()
        // The notification flag is cleared each time the page is opened, before the user sees
        // anything.
        config.setHasHelpshiftNotifications(false)

        helpshiftWrapper.setUserDetails(config.userFirstName, config.userEmail)

        val isEnterprise = config.isUserEnt
        // Metadata values must be strings, so the enterprise flag is stored here as "true" or
        // "false".
        val configData = mutableMapOf<String, String>(
            IS_ENTERPRISE_KEY to isEnterprise.toString(),
            "ovia.sentry.id" to config.getOrCreateSentryId()
        )
        // Only enterprise users get the "enterprise" tag, and other users pass null tags.
        val filters = if (isEnterprise) {
            arrayOf("enterprise")
        } else {
            null
        }

        // The typed getSerializableExtra overload only exists from API 33 on
        @Suppress("DEPRECATION")
        val customIssueFields = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // An absent extra gives null in both branches, and the chain below then falls back to
            // an empty mutable map, so the puts that follow always have a map to write to.
            intent.getSerializableExtra(KEY_CUSTOM_ISSUE_FIELDS, HashMap::class.java)
        } else {
            intent.getSerializableExtra(KEY_CUSTOM_ISSUE_FIELDS) as? HashMap<*, *>
        }
            ?.let { it as? HashMap<String, Any?> }
            ?: mutableMapOf()

        // Unlike configData, the issue field keeps the flag as a Boolean.
        customIssueFields["enterprise"] = isEnterprise

        // Employer and health plan are added only for enterprise users, and a missing name is sent
        // as an empty string.
        if (isEnterprise) {
            config.insuranceInfo.let { insuranceInfo ->
                customIssueFields["employer"] = insuranceInfo.employerName ?: ""
                customIssueFields["health_plan"] = insuranceInfo.insuranceName ?: ""
            }
        }
        val glomStatus = glomStatusLabel(config.glomStatus)
        if (glomStatus.b()) customIssueFields["glom_status"] = glomStatus

        val helpshiftExtraData = HelpshiftExtraData(
            customMetadata = configData,
            tags = filters,
            customIssueFields = customIssueFields,
            filter = buildFaqFilters(fragmentTag)
        )

        // The wrapper gets this callback, which writes the string it receives into
        // AppPreferences.helpshiftFields.
        val saveToConfig = { updatedFields: String -> config.helpshiftFields = updatedFields }
        // Only the exact "helpshift_conversation" tag opens a conversation, and every other tag,
        // including null, opens the FAQ.
        if (fragmentTag == "helpshift_conversation") {
            helpshiftWrapper.showConversation(this, helpshiftExtraData, saveToConfig)
        } else {
            helpshiftWrapper.showFaqSection(this, helpshiftExtraData, saveToConfig)
        }

        // The activity finishes right after handing off, so it does not stay behind the screen it
        // launched.
        finish()
    }

    /**
     * The filter is built only for the FAQ tag in the fertility app. For example, in pregnancy
     * mode the tags are ["everyone", "pregnancy"] joined with "OR". In every other case it returns
     * null.
     */
    private fun buildFaqFilters(fragmentTag: String?): Map<String, Any>? =
        if (fragmentTag == TAG_FAQ && BaseApplication.getInstance().isFertilityApp) {
            val appTags = mutableListOf<String>("everyone")
            appTags.add(
                if (config.appMode == AppMode.PREGNANCY) APP_TAG_PREGNANCY
                else APP_TAG_FERTILITY
            )
            mapOf(
                FAQ_TAGS to appTags.toTypedArray(),
                FAQ_OPERATOR to "OR"
            )
        } else null

    /**
     * Ids 1 to 6 map to fixed labels, and any other id gives null.
     */
    private fun glomStatusLabel(glomStatusId: Int): String? = when (glomStatusId) {
        1 -> "Glom Ovia"
        2 -> "Glom Pregnancy"
        3 -> "Glom Ovia + Legacy Pregnancy"
        4 -> "Glom Pregnancy + Legacy Pregnancy"
        5 -> "Legacy Ovia"
        6 -> "Legacy Pregnancy"
        else -> null
    }

    companion object Launcher {
        private const val KEY_FRAGMENT_TAG = "fragment_tag"
        private const val KEY_CUSTOM_ISSUE_FIELDS = "custom_issue_fields"

        private const val IS_ENTERPRISE_KEY = "isEnterpriseUser"

        private const val FAQ_TAGS = "tags"
        private const val FAQ_OPERATOR = "operator"
        private const val TAG_FAQ = "helpshift_faq"
        private const val APP_TAG_FERTILITY = "ovia"
        private const val APP_TAG_PREGNANCY = "pregnancy"

        /**
         * When customIssueFields is null, a null extra is stored, and the activity reads that as
         * an empty map.
         */
        fun createIntent(
            context: Context,
            fragmentTag: String,
            customIssueFields: HashMap<String, Any>? = null
        ): Intent {
            return Intent(context, HelpshiftHolderActivity::class.java).apply {
                putExtra(KEY_FRAGMENT_TAG, fragmentTag)
                putExtra(KEY_CUSTOM_ISSUE_FIELDS, customIssueFields)
            }
        }

        /**
         * Starts the activity without custom issue fields.
         */
        fun start(context: Context, fragmentTag: String) {
            context.startActivity(
                createIntent(
                    context = context,
                    fragmentTag = fragmentTag
                )
            )
        }
    }
}
