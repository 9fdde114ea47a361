/*
 * Forwards allow-listed analytics event names to Apptentive through Apptentive.engage and ignores
 * any parameters. Names accepted by logEventWithParams are engaged at once. A name passed to
 * logAction is remembered in timedStarts, and later logEvent2 calls with that name engage it, so
 * logAction must come first for logEvent2 to have any effect. Both paths accept only names in the
 * built-in list or the app-specific array.
 */
package analytics2

import analytics.Tracker
import apptentive.com.android.feedback.Apptentive
import timber.log.Timber

class ApptentiveTracker(appSpecificEvents: Array<String?>) : Tracker {
  /**
   * The nullable element type lets this array be joined with the constructor's Array<String?>;
   * lookups are a linear scan over the combined array on every call.
   */
  private val allowedEvents = arrayOf<String?>(
    "NavToHealthConnect",
    "ArticleSearchResultTapped",
    "CalendarPlusTapped",
    "CalSummaryLogDataTapped",
    "CommunityMessagesPlusTapped",
    "ConversationSendMessageSendTapped",
    "SendMessageSendTapped",
    "TCMSent",
    "LearnMoreOnCoachingTapped",
    "CommunityAddQuestionView",
    "CommunityAudienceView",
    "CommunityPlusTapped",
    "CommunityPullRefresh",
    "CommunityYourPostsTapped",
    "DataEntryCustomizeDisable",
    "DataEntryCustomizeEnable",
    "DataEntryCustomizeSaved",
    "DataEntrySaved",
    "DataSectionSaved",
    "DLPInfoButtonTapped",
    "HPEScreenOneDisplayed",
    "HPEPersonalScreenDetails",
    "HPELandingUnconfirmedConsumer",
    "HPELandingConfirmedConsumer",
    "HPELandingOviaPlus",
    "HPETogglesPage",
    "MepCareTeamTile",
    "MepBenefitsTile",
    "MepViewedWithDuration",
    "MoreItemSelected",
    "MoreView",
    "NativeHealthAssessmentWelcomeShown",
    "NavigationCalendarTapped",
    "NavigationCoachingTapped",
    "NavigationCommunityTapped",
    "NavigationOviaPlusTapped",
    "NavigationHomeTapped",
    "SignUpCompleted",
    "SignUpFailure",
    "LoginFailure",
    "PHPDisplayed",
    "PHPCareTeamTapped",
    "PHPGoalExpanded",
    "DoctorFormSaved",
    "PIHealthPlanTapped",
    "PromptButton1Tapped",
    "PromptButton2Tapped",
    "PromptDismissed",
    "PromptSwiped",
    "TimelineLoaded",
    "TimelinePlusTapped",
    "TimelinePullRefresh",
    "TimelineScrolled",
    "TimelineItemShared",
    "TimelineArticleTapped",
    "TimelineVideoTapped",
    "CardsCompleted",
    "CardsSkipped",
    "HAstart",
    "HAcomp",
    "HAqd",
    "HAqsub",
    "HAqsk",
    "HAesc",
    "WYGCompletedInProfile",
    "WYGCompleted",
    "ReportPregnancyDisplayed",
    "ReportPregnancyConfirmed",
    "ReportPregnancyDenied",
    "AddPregModalDisplayed",
    "AddPregModalAddDetails",
    "AddPregModalCancelled",
    "PregDetailsDisplayed",
    "PregDetailsSuccess",
    "PregDetailsFailure",
    "PregDetailsCancelled",
    "@trkModalDisplayed",
    "@trkModalAddDetails",
    "@trkModalCancelled",
    "X@ModalDisplayed",
    "X@ModalAddDetails",
    "X@ModalCancelled",
    "PPModalDisplayed",
    "PPModalAddDetails",
    "PPModalCancelled",
    "AOTModalDisplayed",
    "AOTModalAddDetails",
    "AOTModalCancelled",
    "CTDetailsDisplayed",
    "CTDetailsSuccess",
    "CTDetailsFailure",
    "CTDetailsCancelled",
    "PPDetailsDisplayed",
    "PPDetailsSuccess",
    "PPDetailsFailure",
    "PPDetailsCancelled",
    "OviaProfileDisplayed",
    "OviaProfileBack",
    "OviaProfile@trkTapped",
    "OviaProfileX@Tapped",
    "OviaProfilePPTapped",
    "OviaProfileAOTTapped",
    "OviaProfilePMTTapped",
    "PregProfileDisplayed",
    "PregProfileBack",
    "PregProfile@trkTapped",
    "PregProfileX@Tapped",
    "PregProfilePPTapped",
    "PregProfileAOTTapped",
    "EmailVerificationDisplayed",
    "EmailVerificationCompleted",
    "EmailVerificationFailure",
    "WelcomeTryItNowTapped",
    "WelcomeLogInTapped",
    "PlusButtonViewOviaDataTapped",
    "PlusButtonViewPregnancyDataTapped",
    "OviaProfileVODTapped",
    "OviaProfileVPDTapped",
    "ViewDataModalDisplayed",
    "ViewDataModalProceed",
    "ViewDataModalCancelled"
  )
  /**
   * Maps an event name to the wall-clock time in milliseconds at which logAction last saw it;
   * entries are overwritten on repeat calls and never removed, so one logAction lets every later
   * logEvent2 for that name through.
   */
  private val timedStarts: MutableMap<String?, Long?> = HashMap<String?, Long?>()

  private val enabledEvents: Array<String?>

  init {
    // Built once at construction; app-specific names extend the built-in list rather than replace
    // it.
    this.enabledEvents = allowedEvents + appSpecificEvents
  }

  override val isEnabled: Boolean
    get() = true

  override fun logEvent2(eventName: String) {
    // Only checks for a recorded start, not enabledEvents, but only enabled names ever get an
    // entry, so the same filter applies.
    if (this.timedStarts.containsKey(eventName)) {
      Timber.tag("ALCHEMER")
        .d("logTimedEvent(" + eventName + ")")
      Apptentive.engage(eventName)
    }
  }

  override fun logEventWithParams(eventName: String, params: Map<String, String>) {
    // Empty names and names outside enabledEvents return before any logging; params never reach
    // Apptentive.
    if (eventName.isEmpty() || !this.enabledEvents.contains(eventName)) {
      return
    }

    Timber.tag("ALCHEMER")
      .d("logEvent(" + eventName + ")")
    Apptentive.engage(eventName)
  }

  override fun logAction(eventName: String) {
    if (eventName.isEmpty()) {
      return
    }
    // An unknown name is silently ignored here, so a later logEvent2 with it also does nothing.
    if (this.enabledEvents.contains(eventName)) {
      this.timedStarts.put(eventName, System.currentTimeMillis())
    }
  }

  companion object {
    const val MAX_PARAMS: Int = 8
  }
}
