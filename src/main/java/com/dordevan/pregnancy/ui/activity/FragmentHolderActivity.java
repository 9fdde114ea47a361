/*
 * Hosts one screen chosen by a string tag. createFragment lets the superclass build the fragment
 * first; otherwise it maps each remaining tag to a new fragment instance, then copies the
 * launching intent's "arguments" bundle onto it. shouldUseLogPageLayout answers which tags need
 * the log page layout. onOptionsItemSelected turns the toolbar home item into a back press, except
 * while the health plan screen is visible. The tag strings are the contract shared by these
 * methods: the same literals appear in the switch, in the layout check and in the home-item
 * lookup, so renaming a tag means changing each place.
 */
package com.dordevan.pregnancy.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.hilt.ProviderFragment;
import app.logpage2.LogPageHostFragment;
import app.providersearch.SearchFragment;
import about.AboutFragment;
import programs.EnrolledProgramsFragment;
import programdetails.ProgramDetailFragment;
import providerlocations.ProviderLocationsFragment;
import newprovider.NewProviderFragment;
import expandedsearch.ProviderExpandedSearchFragment;

import com.dordevan.articles.ui.ArticlesFragment;
import com.dordevan.ralrimex.ui.RalriMexInfoFragment;
import com.dordevan.ralrimex.ui.RalriMexIntroFragment;
import com.dordevan.ralrimex.ui.RalriMexListFragment;
import com.dordevan.ralrimex.ui.RalriMexStackFragment;
import com.dordevan.babynickname.BabyNicknameFragment;
import com.dordevan.biometrics.SecureAccessFragment;
import com.dordevan.community.ui.CommunityAudienceFragment;
import com.dordevan.community.ui.CommunityHomeFragment;
import com.dordevan.community.ui.CommunitySearchFragment;
import com.dordevan.community.ui.CommunityWriteQuestionFragment;
import com.dordevan.community.ui.question.CommunityQuestionFragment;
import com.dordevan.contractiontimer.ui.ContractionTimerFragment;
import com.dordevan.dlp.NewLogPageFragment;
import com.dordevan.duedate.ui.DueDateFragment;
import com.dordevan.goals.ui.GoalsFragment;
import com.dordevan.health.ui.MyOviaPlusFragment;
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragment;
import com.dordevan.healthintegrations.DeviceInfoFragment;
import com.dordevan.healthintegrations.DevicesFragment;
import com.dordevan.healthplan.HealthPlanFragment;
import com.dordevan.healthplan.HealthPlanLandingPageFragment;
import com.dordevan.healthplan.HealthPlanVerificationFailedFragment;
import com.dordevan.healthplan.SearchEmployerFragment;
import com.dordevan.kickcounter.ui.KickCounterFragment;
import com.dordevan.lookuptools.ui.FoodLookupFragment;
import com.dordevan.lookuptools.ui.SymptomsLookupFragment;
import com.dordevan.pathways.HealthPathwaysFragment;
import com.dordevan.pregnancy.ui.fragment.HealthcareInfoFragment;
import com.dordevan.pregnancy.ui.fragment.PregYourPrivacyFragment;
import com.dordevan.pregnancy.ui.fragment.PregnancyDeleteAccountFragment;
import com.dordevan.pregnancy.ui.fragment.ArticleCategoriesFragment;
import com.dordevan.pregnancy.ui.fragment.HospitalFragment;
import com.dordevan.pregnancy.ui.fragment.themes.AppThemeFragment;
import com.dordevan.pregnancy.ui.fragment.timeline.filter.FilterFragment;
import com.dordevan.pregnancybyweek.ui.InTheWombWeeksListFragment;
import com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragment;
import com.dordevan.profile.healthconditions.HealthConditionsFragment;
import com.dordevan.profile.mypartner.MyPartnerFragment;
import com.dordevan.profile.personalinfo.PersonalInfoFragment;
import com.dordevan.profile.pregnancy.PregnancyProfileFragment;
import com.dordevan.profile.pregnancy.mybaby.MyBabyFragment;
import com.dordevan.profile.pregnancy.myhealth.MyHealthFragment;
import com.dordevan.cyvalor.ui.CyvaLorFragment;
import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment;
import com.dordevan.cyvalor.ui.complications.ComplicationsFragment;
import com.dordevan.reportloss.ui.PregnancyFinishLossFragment;
import com.dordevan.reportloss.ui.PregnancyReportLossFragment;
import com.dordevan.wallet.WalletEnrollmentFragment;
import com.dordevan.wallet.WalletVerificationFragment;
import com.dordevan.weightchart.WeightChartFragment;
import com.britezo.ovia.ui.fragment.MyQFragment;
import com.britezo.ovia.ui.fragment.logpage.CustomizeLogPageFragment;
import com.britezo.ovia.ui.fragment.logpage.SearchLogDataFragment;
import com.britezo.ovia.ui.fragment.SearchHospitalFragment;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragment;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragment;
import com.britezo.ovia.ui.fragment.settings.SettingsFragment;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragment;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment;
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragment;
import com.britezo.ovia.ui.fragment.settings.units.UnitsFragment;
import com.britezo.ovia.ui.fragment.settings.startweekon.StartWeekOnFragment;
import com.britezo.ovia.ui.fragment.settings.privacy.PrivacySettingsFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugMoreFragment;
import com.britezo.ovia.ui.fragment.more.debug.DebugInterstitialPreviewsFragment;
import com.britezo.ovia.ui.fragment.AppInfoFragment;
import com.dordevan.profile.fertility.mycycle.MyCycleFragment;
import com.dordevan.profile.fertility.postpartum.PostpartumInfoFragment;

/**
 * Adds only the tag mapping, the log page layout choice and home-item handling; injection comes
 * from FragmentHolderBaseActivity and the rest from its superclasses.
 */
public class FragmentHolderActivity extends FragmentHolderBaseActivity {

  /**
   * Intercepts only android.R.id.home; every other item goes unchanged to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Uses the same tag that the switch maps to HealthPlanFragment; if the two strings drift
      // apart, f stays null and the home item always backs out.
      Fragment f = getSupportFragmentManager().findFragmentByTag("HealthPlanFragment");
      // Returning false while that screen is visible leaves the home event unhandled, so no back
      // press happens and the event can reach the fragments' own menu handling. A
      // HealthPlanFragment that exists but is hidden does not block the back press.
      if (f != null && f.isVisible()) {
        return false;
      }
      // Otherwise the up arrow follows the same path as the system back button, and the event is
      // reported as consumed.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Never returns null: a tag that neither the superclass nor the switch knows throws instead.
   * Each call builds a fresh instance, so calling it twice for one tag yields two distinct
   * fragments.
   */
  @Override
  protected Fragment createFragment(String fragmentTag) {
    // The superclass wins for any tag it recognises, so such a tag never reaches the switch. Its
    // fragment is also returned before the arguments step below, so it does not receive the
    // intent's "arguments" bundle from this method.
    Fragment f = super.createFragment(fragmentTag);
    if (f != null) {
      return f;
    }

    // A String switch compares with equals, so tags are case-sensitive and must match exactly; a
    // null tag throws NullPointerException here instead of reaching the default branch.
    switch (fragmentTag) {
      case "HospitalFragment":
        f = new HospitalFragment();
        break;
      case "ArticlesFragment":
        f = new ArticlesFragment();
        break;
      case "PushNotificationsFragment":
        f = new PushNotificationsFragment();
        break;
      case "DueDateFragment":
        f = new DueDateFragment();
        break;
      case "PregnancyByWeekFragment":
        f = new PregnancyByWeekFragment();
        break;
      // Several tags differ from the class they build, as here, where InTheWomb yields
      // InTheWombWeeksListFragment; search the case labels, not the class names, when tracing a
      // launch.
      case "InTheWomb":
        f = new InTheWombWeeksListFragment();
        break;
      case "ProviderLocationsFragment":
        f = new ProviderLocationsFragment();
        break;
      case "NewProviderFragment":
        f = new NewProviderFragment();
        break;
      case "SearchEmployerFragment":
        f = new SearchEmployerFragment();
        break;
      case "SettingsFragment":
        f = new SettingsFragment();
        break;
      case "AppThemeFragment":
        f = new AppThemeFragment();
        break;
      case "EmailSettingsFragment":
        f = new EmailSettingsFragment();
        break;
      case "EmailIdentityVerificationFragment":
        f = new EmailIdentityVerificationFragment();
        break;
      case "PersonalInfoFragment":
        f = new PersonalInfoFragment();
        break;
      case "CyvaLorFragment":
        f = new CyvaLorFragment();
        break;
      // The tag lacks the Pregnancy prefix: DeleteAccountFragment builds
      // PregnancyDeleteAccountFragment.
      case "DeleteAccountFragment":
        f = new PregnancyDeleteAccountFragment();
        break;
      case "PregnancyReportLossFragment":
        f = new PregnancyReportLossFragment();
        break;
      case "PregnancyFinishLossFragment":
        f = new PregnancyFinishLossFragment();
        break;
      case "CyvaLorSuccessFragment":
        f = new CyvaLorSuccessFragment();
        break;
      case "UnitsFragment":
        f = new UnitsFragment();
        break;
      case "StartWeekOnFragment":
        f = new StartWeekOnFragment();
        break;
      case "PrivacySettingsFragment":
        f = new PrivacySettingsFragment();
        break;
      case "DebugMoreFragment":
        f = new DebugMoreFragment();
        break;
      case "DebugInterstitialsFragment":
        f = new DebugInterstitialPreviewsFragment();
        break;
      case "AppInfoFragment":
        f = new AppInfoFragment();
        break;
      case "MyCycleFragment":
        f = new MyCycleFragment();
        break;
      case "PostpartumInfoFragment":
        f = new PostpartumInfoFragment();
        break;
      case "ChangePasswordFragment":
        f = new ChangePasswordFragment();
        break;
      // YourPrivacyFragment builds PregYourPrivacyFragment, a different class from the one the
      // PrivacySettingsFragment case above builds.
      case "YourPrivacyFragment":
        f = new PregYourPrivacyFragment();
        break;
      case "ArticleCategoriesFragment":
        f = new ArticleCategoriesFragment();
        break;
      // Built by fully qualified name from the articles.ui package, which is separate from
      // com.dordevan.articles.ui, the package that supplies ArticlesFragment; the article search
      // case below uses the same articles.ui package.
      case "ArticlesByCategoryFragment":
        f = new articles.ui.ArticlesByCategoryFragment();
        break;
      case "OviaArticleSearchFragment":
        f = new articles.ui.ArticleSearchFragment();
        break;
      case "HealthcareInfoFragment":
        f = new HealthcareInfoFragment();
        break;
      case "AboutOviaHealthFragment":
        f = new AboutFragment();
        break;
      case "SearchHospitalFragment":
        f = new SearchHospitalFragment();
        break;
      case "SymptomsLookupFragment":
        f = new SymptomsLookupFragment();
        break;
      // ProfileFragment builds PregnancyProfileFragment, and HealthFragment further down builds
      // EnrolledProgramsFragment.
      case "ProfileFragment":
        f = new PregnancyProfileFragment();
        break;
      case "MyQFragment":
        f = new MyQFragment();
        break;
      case "DeviceInfoFragment":
        f = new DeviceInfoFragment();
        break;
      case "DevicesFragment":
        f = new DevicesFragment();
        break;
      case "HealthPathwaysFragment":
        f = new HealthPathwaysFragment();
        break;
      case "MyBabyFragment":
        f = new MyBabyFragment();
        break;
      case "WeightChartFragment":
        f = new WeightChartFragment();
        break;
      case "MyHealthFragment":
        f = new MyHealthFragment();
        break;
      case "HealthFragment":
        f = new EnrolledProgramsFragment();
        break;
      // onOptionsItemSelected looks for this exact tag to hold back the back press, so both
      // strings must stay identical.
      case "HealthPlanFragment":
        f = new HealthPlanFragment();
        break;
      case "MyPartnerFragment":
        f = new MyPartnerFragment();
        break;
      case "MyOviaPlusFragment":
        f = new MyOviaPlusFragment();
        break;
      case "FoodLookupFragment":
        f = new FoodLookupFragment();
        break;
      // This tag and LogPageFragment are the only two for which shouldUseLogPageLayout returns
      // true; a new log page tag must be added there as well.
      case "NewLogPageFragment":
        f = new NewLogPageFragment();
        break;
      // The log page's own screens: its customize menu item and a searchable block open these.
      case "CustomizeLogPageFragment":
        f = new CustomizeLogPageFragment();
        break;
      case "SearchLogDataFragment":
        f = new SearchLogDataFragment();
        break;
      case "CommunityHomeFragment":
        f = new CommunityHomeFragment();
        break;
      case "CommunityAudienceFragment":
        f = new CommunityAudienceFragment();
        break;
      case "CommunityWriteQuestionFragment":
        f = new CommunityWriteQuestionFragment();
        break;
      // QuestionFragment builds CommunityQuestionFragment, unlike the neighbouring community tags,
      // which keep the Community prefix.
      case "QuestionFragment":
        f = new CommunityQuestionFragment();
        break;
      case "GoalsFragment":
        f = new GoalsFragment();
        break;
      case "CommunitySearchFragment":
        f = new CommunitySearchFragment();
        break;
      case "RalriMexIntroFragment":
        f = new RalriMexIntroFragment();
        break;
      case "RalriMexListFragment":
        f = new RalriMexListFragment();
        break;
      case "RalriMexStackFragment":
        f = new RalriMexStackFragment();
        break;
      case "RalriMexInfoFragment":
        f = new RalriMexInfoFragment();
        break;
      case "FilterFragment":
        f = new FilterFragment();
        break;
      case "WalletVerificationFragment":
        f = new WalletVerificationFragment();
        break;
      case "WalletEnrollmentFragment":
        f = new WalletEnrollmentFragment();
        break;
      case "BabyNicknameFragment":
        f = new BabyNicknameFragment();
        break;
      case "KickCounterFragment":
        f = new KickCounterFragment();
        break;
      case "ContractionTimerFragment":
        f = new ContractionTimerFragment();
        break;
      case "ComplicationsFragment":
        f = new ComplicationsFragment();
        break;
      case "HealthConditionsFragment":
        f = new HealthConditionsFragment();
        break;
      case "SecureAccessFragment":
        f = new SecureAccessFragment();
        break;
      // UserProviderFragment builds ProviderFragment from app.hilt, and ProviderSearchFragment
      // builds SearchFragment from app.providersearch.
      case "UserProviderFragment":
        f = new ProviderFragment();
        break;
      case "ProviderSearchFragment":
        f = new SearchFragment();
        break;
      case "ProviderExpandedSearchFragment":
        f = new ProviderExpandedSearchFragment();
        break;
      case "FeatureToggleFragment":
        f = new FeatureToggleFragment();
        break;
      // HealthAssessmentIntro, HPELandingPageFragment and HPEVerificationFailedFragment do not
      // match their class names, so look the class up from these cases rather than from the tag.
      case "HealthAssessmentIntro":
        f = new HealthAssessmentIntroFragment();
        break;
      case "HPELandingPageFragment":
        f = new HealthPlanLandingPageFragment();
        break;
      case "HPEVerificationFailedFragment":
        f = new HealthPlanVerificationFailedFragment();
        break;
      // This is the only case built through a factory method. Because setArguments below replaces
      // the whole arguments bundle, anything newInstance attaches would be overwritten whenever
      // the intent carries an "arguments" extra.
      case "LogPageFragment":
        f = LogPageHostFragment.newInstance();
        break;
      case "ProgramDetailsFragment":
        f = new ProgramDetailFragment();
        break;
      // WebViewFragment.createIntent* and createCustomTabsIntent open the in-app web view by this tag.
      case "WebViewFragment":
        f = new app.webview.WebViewFragment();
        break;
      default:
        // Fails fast on an unrecognised tag, e.g. "hospitalFragment" with a lowercase h, rather
        // than handing null to the caller.
        throw new RuntimeException("Unknown fragment tag: " + fragmentTag);
    }

    // Pass along any arguments supplied with the launching intent
    Bundle bundleExtra = getIntent().getBundleExtra("arguments");
    // Without an "arguments" extra, the fragment keeps whatever arguments its constructor or
    // factory gave it; with one, that bundle becomes its arguments and is readable through
    // getArguments.
    if (bundleExtra != null) {
      f.setArguments(bundleExtra);
    }
    return f;
  }

  /**
   * True only for LogPageFragment and NewLogPageFragment; a null tag gives false because equals is
   * called on the literals, unlike the switch in createFragment.
   */
  @Override
  protected boolean shouldUseLogPageLayout(String fragmentTag) {
    return "LogPageFragment".equals(fragmentTag) || "NewLogPageFragment".equals(fragmentTag);
  }
}
