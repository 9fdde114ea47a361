/*
 * Turns the tag an activity was launched with into a new fragment instance. It asks the base class
 * first, then falls back to a switch over the tags listed here, then attaches the bundle from the
 * intent's "arguments" extra. Back navigation has two paths: handleBackPress goes either to
 * MainActivity or to the default back behaviour depending on the inherited openMainOnBack flag.
 * The toolbar up button routes to onBackPressed, except when the health plan fragment is visible.
 * isPregnancyLogPage answers the base class's question about one tag, using the same string as
 * that fragment's case label.
 */
package com.britezo.pregnancy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import about.AboutOviaHealthFragment;
import com.dordevan.articles.ui.ArticlesFragment;
import com.dordevan.ralrimex.ui.RalriMexInfoFragment;
import com.dordevan.ralrimex.ui.RalriMexIntroFragment;
import com.dordevan.ralrimex.ui.RalriMexListFragment;
import com.dordevan.ralrimex.ui.RalriMexStackFragment;
import com.dordevan.biometrics.SecureAccessFragment;
import com.dordevan.community.ui.CommunityAudienceFragment;
import com.dordevan.community.ui.CommunityHomeFragment;
import com.dordevan.community.ui.CommunitySearchFragment;
import com.dordevan.community.ui.CommunityWriteQuestionFragment;
import com.dordevan.community.ui.question.CommunityQuestionFragment;
import com.dordevan.contractiontimer.ui.ContractionTimerFragment;
import com.dordevan.health.ui.MyOviaPlusFragment;
import com.dordevan.healthassessment.ui.HealthAssessmentIntroFragment;
import com.dordevan.healthintegrations.DeviceInfoFragment;
import com.dordevan.healthintegrations.DevicesFragment;
import com.dordevan.healthplan.HealthPlanLandingPageFragment;
import com.dordevan.healthplan.HealthPlanVerificationFailedFragment;
import com.dordevan.healthplan.NewHealthPlanFragment;
import com.dordevan.healthplan.SearchEmployerFragment;
import com.dordevan.kickcounter.ui.KickCounterFragment;
import com.dordevan.lookuptools.ui.FoodLookupFragment;
import com.dordevan.lookuptools.ui.SymptomsLookupFragment;
import com.dordevan.pathways.HealthPathwaysFragment;
import com.dordevan.pregnancybyweek.ui.InTheWombWeeksListFragment;
import com.dordevan.pregnancybyweek.ui.PregnancyByWeekFragment;
import com.dordevan.wallet.WalletEnrollmentFragment;
import com.dordevan.wallet.WalletVerificationFragment;
import com.britezo.ovia.ui.fragment.MyQFragment;
import com.britezo.ovia.ui.fragment.SearchHospitalFragment;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleFragment;
import com.britezo.ovia.ui.fragment.settings.ChangePasswordFragment;
import com.britezo.ovia.ui.fragment.settings.SettingsFragment;
import com.britezo.ovia.ui.fragment.settings.email.EmailSettingsFragment;
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment;
import com.britezo.ovia.ui.fragment.settings.pushnotifications.PushNotificationsFragment;
import com.britezo.ovia.ui.fragment.settings.units.UnitsFragment;
import com.britezo.pregnancy.ui.fragment.ArticleCategoriesFragment;
import com.britezo.pregnancy.ui.fragment.BabyNicknameFragment;
import com.britezo.pregnancy.ui.fragment.BabylistOptInFragment;
import com.britezo.pregnancy.ui.fragment.HealthPlanFragment;
import com.britezo.pregnancy.ui.fragment.HealthcareInfoFragment;
import com.britezo.pregnancy.ui.fragment.HospitalFragment;
import com.britezo.pregnancy.ui.fragment.PregYourPrivacyFragment;
import com.britezo.pregnancy.ui.fragment.CyvaLorSuccessFragment;
import com.britezo.pregnancy.ui.fragment.DeleteAccountFragment;
import com.britezo.pregnancy.ui.fragment.duedate.DueDateFragment;
import com.britezo.pregnancy.ui.fragment.profile.ProfileFragment;
import com.britezo.pregnancy.ui.fragment.profile.mybaby.MyBabyFragment;
import com.britezo.pregnancy.ui.fragment.profile.myhealth.MyHealthFragment;
import com.britezo.pregnancy.ui.fragment.cyvalor.CyvaLorFragment;
import com.britezo.pregnancy.ui.fragment.cyvalor.complications.ComplicationsFragment;
import com.britezo.pregnancy.ui.fragment.reportloss.FinishLossFragment;
import com.britezo.pregnancy.ui.fragment.reportloss.ReportLossFragment;
import com.britezo.pregnancy.ui.fragment.themes.AppThemeFragment;
import com.britezo.pregnancy.ui.fragment.timeline.filter.FilterFragment;
import com.britezo.pregnancy.ui.fragment.trends.WeightChartFragment;
import com.britezo.providerdirectory.presentation.newprovider.NewProviderFragment;
import expandedsearch.ProviderExpandedSearchFragment;
import goals.GoalsFragment;
import health.HealthFragment;
import pregnancylog.PregnancyLogPageFragment;
import programdetails.ProgramDetailsFragment;
import providerlocations.ProviderLocationsFragment;
import providersearch.ProviderSearchFragment;
import userprovider.UserProviderFragment;

/**
 * Hosts a single fragment, created from the tag the activity was started with.
 */
public class FragmentHolderActivity extends BaseFragmentActivity {
    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If an instance already sits in the task,
     * every activity above it, this one included, is finished so the user lands back on it instead
     * of a second copy being stacked. If none exists, a new one is simply pushed. This method does
     * not call finish, so the flag is what removes this activity in the first case.
     */
    public void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Picks between jumping to MainActivity and the normal back behaviour from the inherited
     * openMainOnBack field. Calling super.onBackPressed directly skips any onBackPressed override
     * in this class or its subclasses.
     */
    public void handleBackPress() {
        if (openMainOnBack) {
            navigateToMain();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the home/up item is handled here; any other item goes straight to the superclass.
     * Returning false for home while HealthPlanFragment is visible leaves the event unconsumed.
     * FragmentActivity's menu dispatch can then pass it to the fragments' own
     * onOptionsItemSelected, so that screen decides what up does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home/up action goes back, unless the health plan screen is showing.
        if (item.getItemId() == android.R.id.home) {
            // The lookup is by tag, so it only finds a fragment added under exactly
            // "HealthPlanFragment". A null result means there is no such fragment. A fragment that
            // is added but hidden fails isVisible and does not block up.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HealthPlanFragment");
            if (fragment != null && fragment.isVisible()) {
                return false;
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reached only for the home item when the health plan fragment is absent or not visible.
        // It runs the activity's back handling and reports the item as consumed.
        onBackPressed();
        return true;
    }

    /**
     * The superclass gets the first chance at every tag. A tag it recognises never reaches the
     * switch, and that fragment is returned without the intent's arguments bundle being applied
     * here.
     */
    @Override
    protected Fragment createFragment(String tag) {
        Fragment fragment = super.createFragment(tag);
        if (fragment != null) {
            return fragment;
        }
        // Case labels must match the launching tag exactly, and several differ from the class they
        // build. "YourPrivacyFragment" gives PregYourPrivacyFragment, "QuestionFragment" gives
        // CommunityQuestionFragment, "HPELandingPageFragment" gives HealthPlanLandingPageFragment,
        // "HealthAssessmentIntro" gives HealthAssessmentIntroFragment and "InTheWomb" gives
        // InTheWombWeeksListFragment. If the superclass returns null for a null tag, switching on
        // that null String throws NullPointerException.
        switch (tag) {
            case "AppThemeFragment" -> {
                fragment = new AppThemeFragment();
            }
            case "CommunityAudienceFragment" -> {
                fragment = new CommunityAudienceFragment();
            }
            case "CommunitySearchFragment" -> {
                fragment = new CommunitySearchFragment();
            }
            case "CommunityWriteQuestionFragment" -> {
                fragment = new CommunityWriteQuestionFragment();
            }
            case "FilterFragment" -> {
                fragment = new FilterFragment();
            }
            case "BabylistOptInFragment" -> {
                fragment = new BabylistOptInFragment();
            }
            case "EmailIdentityVerificationFragment" -> {
                fragment = new EmailIdentityVerificationFragment();
            }
            case "EmailSettingsFragment" -> {
                fragment = new EmailSettingsFragment();
            }
            case "MyQFragment" -> {
                fragment = new MyQFragment();
            }
            case "SettingsFragment" -> {
                fragment = new SettingsFragment();
            }
            case "PushNotificationsFragment" -> {
                fragment = new PushNotificationsFragment();
            }
            case "YourPrivacyFragment" -> {
                fragment = new PregYourPrivacyFragment();
            }
            case "QuestionFragment" -> {
                fragment = new CommunityQuestionFragment();
            }
            case "UnitsFragment" -> {
                fragment = new UnitsFragment();
            }
            // "HPEVerificationFailedFragment" is another tag that differs from its class name,
            // HealthPlanVerificationFailedFragment, so callers must use this exact string.
            case "HPEVerificationFailedFragment" -> {
                fragment = new HealthPlanVerificationFailedFragment();
            }
            case "PregnancyByWeekFragment" -> {
                fragment = new PregnancyByWeekFragment();
            }

            case "CommunityHomeFragment" -> {
                fragment = new CommunityHomeFragment();
            }

            case "NewHealthPlanFragment" -> {
                fragment = new NewHealthPlanFragment();
            }

            case "SearchEmployerFragment" -> {
                fragment = new SearchEmployerFragment();
            }

            case "HealthcareInfoFragment" -> {
                fragment = new HealthcareInfoFragment();
            }

            case "DueDateFragment" -> {
                fragment = new DueDateFragment();
            }

            case "ArticlesFragment" -> {
                fragment = new ArticlesFragment();
            }
            case "MyHealthFragment" -> {
                fragment = new MyHealthFragment();
            }
            case "HealthFragment" -> {
                fragment = new HealthFragment();
            }
            // This string is also the tag onOptionsItemSelected looks up to decide whether up is
            // handed to the fragment. Renaming it here without changing that lookup would let up
            // go back even while the health plan screen shows.
            case "HealthPlanFragment" -> {
                fragment = new HealthPlanFragment();
            }
            case "SearchHospitalFragment" -> {
                fragment = new SearchHospitalFragment();
            }
            case "ChangePasswordFragment" -> {
                fragment = new ChangePasswordFragment();
            }
            case "ProfileFragment" -> {
                fragment = new ProfileFragment();
            }
            case "MyBabyFragment" -> {
                fragment = new MyBabyFragment();
            }

            case "DeleteAccountFragment" -> {
                fragment = new DeleteAccountFragment();
            }

            case "ProviderSearchFragment" -> {
                fragment = new ProviderSearchFragment();
            }
            case "UserProviderFragment" -> {
                fragment = new UserProviderFragment();
            }
            case "ProviderExpandedSearchFragment" -> {
                fragment = new ProviderExpandedSearchFragment();
            }
            case "ProviderLocationsFragment" -> {
                fragment = new ProviderLocationsFragment();
            }
            case "ProgramDetailsFragment" -> {
                fragment = new ProgramDetailsFragment();
            }
            case "AboutOviaHealthFragment" -> {
                fragment = new AboutOviaHealthFragment();
            }
            case "WalletVerificationFragment" -> {
                fragment = new WalletVerificationFragment();
            }
            case "WalletEnrollmentFragment" -> {
                fragment = new WalletEnrollmentFragment();
            }
            case "HPELandingPageFragment" -> {
                fragment = new HealthPlanLandingPageFragment();
            }
            case "SecureAccessFragment" -> {
                fragment = new SecureAccessFragment();
            }
            case "DeviceInfoFragment" -> {
                fragment = new DeviceInfoFragment();
            }
            case "DevicesFragment" -> {
                fragment = new DevicesFragment();
            }
            case "RalriMexIntroFragment" -> {
                fragment = new RalriMexIntroFragment();
            }
            case "RalriMexInfoFragment" -> {
                fragment = new RalriMexInfoFragment();
            }
            case "RalriMexStackFragment" -> {
                fragment = new RalriMexStackFragment();
            }
            case "RalriMexListFragment" -> {
                fragment = new RalriMexListFragment();
            }
            case "ArticleCategoriesFragment" -> {
                fragment = new ArticleCategoriesFragment();
            }
            case "BabyNicknameFragment" -> {
                fragment = new BabyNicknameFragment();
            }
            case "HealthPathwaysFragment" -> {
                fragment = new HealthPathwaysFragment();
            }
            case "NewProviderFragment" -> {
                fragment = new NewProviderFragment();
            }
            case "HealthAssessmentIntro" -> {
                fragment = new HealthAssessmentIntroFragment();
            }
            case "HospitalFragment" -> {
                fragment = new HospitalFragment();
            }
            case "ComplicationsFragment" -> {
                fragment = new ComplicationsFragment();
            }
            case "FinishLossFragment" -> {
                fragment = new FinishLossFragment();
            }
            case "ReportLossFragment" -> {
                fragment = new ReportLossFragment();
            }
            case "ContractionTimerFragment" -> {
                fragment = new ContractionTimerFragment();
            }
            case "KickCounterFragment" -> {
                fragment = new KickCounterFragment();
            }
            case "CyvaLorFragment" -> {
                fragment = new CyvaLorFragment();
            }
            case "CyvaLorSuccessFragment" -> {
                fragment = new CyvaLorSuccessFragment();
            }
            case "MyOviaPlusFragment" -> {
                fragment = new MyOviaPlusFragment();
            }
            case "GoalsFragment" -> {
                fragment = new GoalsFragment();
            }
            case "WeightChartFragment" -> {
                fragment = new WeightChartFragment();
            }
            case "InTheWomb" -> {
                fragment = new InTheWombWeeksListFragment();
            }
            case "FoodLookupFragment" -> {
                fragment = new FoodLookupFragment();
            }
            case "SymptomsLookupFragment" -> {
                fragment = new SymptomsLookupFragment();
            }
            case "PregnancyLogPageFragment" -> {
                // This case is built through the newInstance factory rather than a constructor. If
                // an arguments bundle is present below, setArguments replaces whatever arguments
                // that factory may have set.
                fragment = PregnancyLogPageFragment.newInstance();
            }
            case "FeatureToggleFragment" -> {
                fragment = new FeatureToggleFragment();
            }
            // An unrecognised tag throws, with the tag in the message, instead of returning null.
            // A mistyped or unregistered tag therefore crashes when the fragment is created, and a
            // new screen needs a case here or in the superclass.
            default -> throw new RuntimeException("Unknown fragment tag: " + tag);
        }

        // Every fragment built by the switch gets the bundle stored under the "arguments" extra.
        // For example, launching with tag "InTheWomb" and such a bundle returns an
        // InTheWombWeeksListFragment carrying that bundle. When the extra is missing,
        // getBundleExtra returns null, and constructor-built fragments are returned with no
        // arguments.
        final Bundle bundle = getIntent().getBundleExtra("arguments");
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Matches only the exact string "PregnancyLogPageFragment", the same as its case label in
     * createFragment, so renaming one means renaming the other. Calling equals on the literal
     * makes a null tag give false instead of throwing.
     */
    @Override
    protected boolean isPregnancyLogPage(String tag) {
        return "PregnancyLogPageFragment".equals(tag);
    }
}
