/*
 * Gathers the fragment-level injector interfaces of many feature packages into one abstract type
 * with no body. These include articles, community, coaching, health plan, profile, settings and
 * debug tools. The list also holds Hilt's fragment component, its fragment view-model entry point
 * and the generated-component marker. The class adds nothing of its own, so its whole effect is
 * this supertype list. Any concrete subclass must implement every abstract method those interfaces
 * declare, and an instance can be cast to any of them. Imports only shorten names: an imported
 * name and its fully written form mean the same type.
 */
package com.britezo.pregnancy.application;

import com.dordevan.ralrimex.ui.RalriMexStackFragmentInjector;
import com.dordevan.biometrics.SecureAccessFragmentInjector;
import com.dordevan.checklists.ChecklistInjector;
import com.dordevan.healthplan.InfoCardsFragmentInjector;
import com.dordevan.healthplan.SearchEmployerFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.calendar.CalendarFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.timeline.PregnancyTimelineFragmentInjector;
import com.dordevan.pregnancy.ui.fragment.YourPrivacyFragmentInjector;
import com.dordevan.pregnancybyweek.ui.WeeksListFragmentInjector;
import com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragmentInjector;
import com.britezo.ovia.ui.fragment.MyQFragmentInjector;
import com.britezo.ovia.ui.fragment.more.debug.DebugToolsFragmentInjector;

/**
 * Two names occur in more than one package. YourPrivacyFragmentInjector is imported from one
 * package, so the type of that name in the other package must stay fully qualified, because
 * importing both would clash. Both DoctorProviderFragmentInjector types are written in full for
 * the same reason. Java rejects an implements clause that names the same interface twice, so each
 * entry must stay distinct when this list is edited.
 */
public abstract class FragmentMixins implements
        com.dordevan.articles.ui.ArticlesFragmentInjector,
        com.dordevan.ralrimex.ui.RalriMexDetailFragmentInjector,
        com.dordevan.ralrimex.ui.RalriMexListFragmentInjector,
        RalriMexStackFragmentInjector,
        com.dordevan.babynickname.BabyNicknameFragmentInjector,
        SecureAccessFragmentInjector,
        ChecklistInjector,
        com.dordevan.coaching.ui.CoachingFragmentInjector,
        com.dordevan.coaching.ui.conversation.ConversationFragmentInjector,
        com.dordevan.coaching.ui.inbox.InboxFragmentInjector,
        com.dordevan.community.ui.CommunityAudienceFragmentInjector,
        com.dordevan.community.ui.CommunityHomeFragmentInjector,
        com.dordevan.community.ui.CommunitySearchFragmentInjector,
        com.dordevan.community.ui.CommunityWriteQuestionFragmentInjector,
        com.dordevan.community.ui.question.CommunityQuestionFragmentInjector,
        com.dordevan.contractiontimer.ui.ContractionTimerFragmentInjector,
        com.dordevan.dlp.NewLogPageFragmentInjector,
        com.dordevan.duedate.ui.DueDateFragmentInjector,
        com.dordevan.goals.ui.GoalsFragmentInjector,
        com.dordevan.health.ui.MyOviaPlusFragmentInjector,
        com.dordevan.healthassessment.ui.HealthAssessmentFragmentInjector,
        com.dordevan.healthassessment.ui.HealthAssessmentIntroFragmentInjector,
        com.dordevan.healthintegrations.DeviceInfoFragmentInjector,
        com.dordevan.healthintegrations.DevicesFragmentInjector,
        com.dordevan.healthplan.HealthPlanFragmentInjector,
        com.dordevan.healthplan.LandingPageFragmentInjector,
        com.dordevan.healthplan.VerificationFailedFragmentInjector,
        InfoCardsFragmentInjector,
        SearchEmployerFragmentInjector,
        com.dordevan.kickcounter.ui.KickCounterInjector,
        com.dordevan.lookuptools.ui.FoodLookupFragmentInjector,
        com.dordevan.lookuptools.ui.SymptomsLookupFragmentInjector,
        com.dordevan.pathways.HealthPathwaysFragmentInjector,
        com.dordevan.pregnancy.ui.fragment.FragmentInjector,
        com.dordevan.pregnancy.ui.fragment.HealthcareInfoFragmentInjector,
        com.dordevan.pregnancy.ui.fragment.DoctorProviderFragmentInjector,
        YourPrivacyFragmentInjector,
        com.dordevan.pregnancy.ui.fragment.BaseFragmentInjector,
        CalendarFragmentInjector,
        com.dordevan.pregnancy.ui.fragment.entries.AddEntryFragmentInjector,
        com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragmentInjector,
        PregnancyTimelineFragmentInjector,
        sections.SectionFragmentInjector,
        WeeksListFragmentInjector,
        PregnancyByWeekFragmentInjector,
        com.dordevan.profile.fertility.mycycle.MyCycleFragmentInjector,
        com.dordevan.profile.fertility.postpartum.PostpartumInfoFragmentInjector,
        com.dordevan.profile.healthconditions.HealthConditionsFragmentInjector,
        com.dordevan.profile.mypartner.MyPartnerFragmentInjector,
        com.dordevan.profile.personalinfo.PersonalInfoFragmentInjector,
        com.dordevan.profile.pregnancy.PregnancyProfileFragmentInjector,
        com.dordevan.profile.pregnancy.mybaby.MyBabyFragmentInjector,
        com.dordevan.profile.pregnancy.myhealth.MyHealthFragmentInjector,
        com.dordevan.cyvalor.ui.CyvaLorFragmentInjector,
        com.dordevan.cyvalor.ui.CyvaLorSuccessFragmentInjector,
        com.dordevan.reportloss.ui.PregnancyFinishLossFragmentInjector,
        com.dordevan.reportloss.ui.PregnancyReportLossFragmentInjector,
        com.dordevan.wallet.WalletEnrollmentFragmentInjector,
        com.dordevan.wallet.WalletVerificationFragmentInjector,
        com.dordevan.weightchart.WeightChartFragmentInjector,
        screens.ScreenFragmentInjector,
        panels.PanelFragmentInjector,
        pages.PageFragmentInjector,
        com.britezo.ovia.ui.fragment.AppInfoFragmentInjector,
        com.britezo.ovia.ui.fragment.AppInfoFragmentRegistryInjector,
        MyQFragmentInjector,
        com.britezo.ovia.ui.fragment.YourPrivacyFragmentInjector,
        views.ViewFragmentInjector,
        com.britezo.ovia.ui.fragment.doctorprovider.DoctorProviderFragmentInjector,
        com.britezo.ovia.ui.fragment.logpage.LogPageFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugSettingsFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugInfoFragmentInjector,
        DebugToolsFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.DebugOptionsFragmentInjector,
        com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragmentInjector,
        com.britezo.ovia.ui.fragment.settings.ChangePasswordFragmentInjector,
        com.britezo.ovia.ui.fragment.settings.SettingsFragmentInjector,
        com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragmentInjector,
        com.britezo.ovia.ui.fragment.settings.emailverification.EmailVerificationInjector,
        com.britezo.ovia.ui.fragment.settings.privacy.PrivacySettingsInjector,
        com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsInjector,
        com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnInjector,
        com.britezo.ovia.ui.fragment.settings.units.UnitsFragmentInjector,
        tabs.TabFragmentInjector,
        details.DetailFragmentInjector,
        lists.ListFragmentInjector,
        forms.FormFragmentInjector,
        cards.CardFragmentInjector,
        app.hilt.ComponentInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
