/*
 * Abstract base for a Compose profile screen whose subclass supplies ProfileScreen and Dialogs,
 * while this class provides shared sections (personal info, healthcare, partner, avatar, footer)
 * that read a state model of type T and forward taps to the view model, analytics and other
 * screens. onViewCreated sets up the title, state labels, toolbar menu and both picture helpers,
 * so those lateinit fields are unset until it runs. The avatar flow goes from MediaActionDialog to
 * onCameraSelected or onGallerySelected, then PicturesHandler, onActivityResult and
 * onPathSelected, which uploads the file, updates the view model and evicts the cached avatar. A
 * local broadcast receiver, live only between onStart and onStop, and onResume both push fresh
 * data into the view model.
 */
package com.dordevan.profile

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import analytics.Analytics
import app.main.BaseApplication
import apptentive.com.android.feedback.Apptentive
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.imageLoader
import coil.memory.MemoryCache
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.branding.theme.BrandedThemeValues
import com.dordevan.branding.theme.dividerColor
import com.dordevan.branding.theme.iconSizeSmall
import com.dordevan.branding.theme.spacingSmall
import com.dordevan.branding.theme.spacingTiny
import com.dordevan.branding.theme.views.BrandedAlertDialog
import com.dordevan.branding.theme.views.ChoiceOptions
import com.dordevan.branding.theme.views.ThemedDivider
import com.dordevan.branding.theme.views.SectionTitle
import com.dordevan.profile.mypartner.MyPartnerTextContent
import com.britezo.ovia.services.gcm.LocalNotificationRefreshService
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.ovia.ui.fragment.BaseComposeFragment
import com.britezo.ovia.ui.fragment.settings.common.SettingsGroup
import com.britezo.ovia.ui.fragment.settings.common.SettingsItem
import com.britezo.ovia.ui.fragment.settings.common.VerifyEmailItem
import com.britezo.ovia.ui.fragment.settings.emailverification.EmailIdentityVerificationFragment
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.PicturesHandler
import app.result.PassThroughIntentContract
import app.menu.MediaActionDialog
import photo.PhotoNameUtil
import com.britezo.pregnancy.R
import com.squareup.phrase.Phrase
import java.io.File
import java.util.Locale

/**
 * T is the state type the protected composables read; subclasses pick it and render it through
 * ProfileScreen.
 */
abstract class BaseProfileFragment<T : BaseProfileState> :
    BaseComposeFragment(), DismissListener, PicturesHandler.ImagePathListener {

    /**
     * These callbacks are lateinit and must be assigned before the click or broadcast that invokes
     * them, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var getMainActivityIntent: (Context, Int) -> Intent
    lateinit var getCalendarIntent: (Context) -> Intent
    lateinit var launchHealthPlan: (Context, String) -> Unit
    lateinit var launchDoctorProvider: (Context) -> Unit

    /**
     * Passed as the label to HealthConditionsItem, so it must be set before HealthConditions is
     * composed.
     */
    lateinit var healthConditionsLabel: String

    /**
     * The two pickers and the state labels are only assigned in onViewCreated; ProfilePicture,
     * PersonalInfo and the picker callbacks depend on them.
     */
    private lateinit var mediaActionsPicker: MediaActionDialog
    private lateinit var mediaContentPicker: PicturesHandler
    private lateinit var states: ChoiceOptions

    @JvmField
    var partnerId: Int = -1

    @JvmField
    var partnerType: Int = -1

    /**
     * Registered in a property initializer because AndroidX requires result launchers to be
     * registered before the fragment is created.
     */
    private val activityLauncher =
        registerForActivityResult(PassThroughIntentContract()) { result: ActivityResult ->
            handleHealthConditionsResult(result)
        }

    /**
     * Results other than RESULT_OK are ignored; an OK result with no intent, no extras or no
     * "healthConditionsCount" key sets the count to 0, since getInt defaults to 0.
     */
    private fun handleHealthConditionsResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val extras = data?.extras
            val count = if (data != null && extras != null) {
                extras.getInt("healthConditionsCount")
            } else {
                0
            }
            viewModel.setHealthConditionsCount(count)
        }
    }

    /**
     * A broadcast without the status extra is handled as status 50.
     */
    private val settingsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val status = intent.getIntExtra("com.britezo.ovia.services.status", 50)
            handleStatus(status)
        }
    }

    /**
     * Open so a subclass can supply a more specific view model; by default it is scoped to this
     * fragment.
     */
    protected open val viewModel: BaseProfileViewModel by viewModels<BaseProfileViewModel>()

    /**
     * Only status 22 refreshes local notifications and starts the main and calendar screens
     * together, the calendar ending on top; every other status, including the default 50, reports
     * the avatar as saved.
     */
    private fun handleStatus(status: Int) {
        if (status == 22) {
            LocalNotificationRefreshService.refresh(requireContext().applicationContext)
            val startMainIntent = getMainActivityIntent(requireContext(), -1)
            val intents = arrayOf(startMainIntent, getCalendarIntent(requireContext()))
            activity?.startActivities(intents)
        } else {
            viewModel.onAvatarSaved()
        }
    }

    /**
     * Evicts the fixed "cacheAvatar" key from both the disk and memory caches of the image loader;
     * it does nothing when the fragment has no context or a cache is absent.
     */
    private fun removeImageFromCache() {
        context?.let { context ->
            context.imageLoader.diskCache?.remove("cacheAvatar")
        }
        context?.let { context ->
            context.imageLoader.memoryCache?.remove(MemoryCache.Key("cacheAvatar"))
        }
    }

    /**
     * Caption with a small primary-tinted badge; used as the end content of the benefits row when
     * model.isPregnant is true.
     */
    @Composable
    private fun OviaPlusMemberLabel() {
        Row(
            modifier = Modifier.padding(bottom = spacingSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = stringResource(R.string.oviaPlusMember))
            Icon(
                painter = painterResource(id = R.drawable.oviaPlusBadge),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = spacingTiny)
                    .size(iconSizeSmall),
                tint = BrandedThemeValues.colors.primary
            )
        }
    }

    @Composable
    protected abstract fun ProfileScreen()

    @Composable
    protected abstract fun Dialogs()

    /**
     * Dismissing the error returns the view model to its loaded state.
     */
    @Composable
    protected fun AvatarUploadErrorDialog() {
        AvatarErrorDialog {
            viewModel.onProfileLoaded()
        }
    }

    @Composable
    protected fun EmailVerification(model: T) {
        // The verify-email entry is composed only while model.isLoading is true.
        if (model.isLoading) {
            VerifyEmailItem(
                openEmailVerificationScreen = {
                    BaseFragmentHolderActivity.launchWithArgs(
                        context,
                        "EmailIdentityVerificationFragment",
                        EmailIdentityVerificationFragment.ArgsFactory.createArguments(true, 2)
                    )
                }
            )
        }
    }

    /**
     * Opening settings finishes the current activity, so the profile is not left on the back
     * stack, and then logs the selection.
     */
    @Composable
    protected fun Footer(showPrivacySettings: Boolean) {
        ProfileFooter(onClick = {
            val intent = BaseFragmentHolderActivity.getLaunchIntent(activity, "SettingsFragment")
            startActivity(intent)
            requireActivity().finish()
            trackSelection("Settings")
        }, showPrivacySettings)
    }

    @Composable
    fun HealthConditions(model: T) {
        HealthConditionsItem(model.cycleLength, healthConditionsLabel) {
            val intent = BaseFragmentHolderActivity.getLaunchIntent(
                context,
                "HealthConditionsFragment"
            )
            // Launched through activityLauncher so the returned count reaches
            // handleHealthConditionsResult.
            activityLauncher.launch(intent)
            trackSelection("Health conditions")
            // Sends a feedback-engagement event for this entry.
            Apptentive.engage("PrfSCXT")
        }
    }

    /**
     * Confirming forces a logout with reason "manual"; both dismiss paths only return the view
     * model to its loaded state.
     */
    @Composable
    protected fun LogOutDialog() {
        BrandedAlertDialog(
            title = stringResource(id = R.string.logOutTitle),
            text = stringResource(id = R.string.logOutMessage),
            onConfirm = { BaseApplication.getInstance().forceLogout("manual") },
            onDismiss = { viewModel.onProfileLoaded() },
            onOutsideClick = { viewModel.onProfileLoaded() }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every legacy result is forwarded to the picture handler without calling super; results
        // of activityLauncher come through the Activity Result API instead.
        mediaContentPicker.onActivityResultForListener(this, requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so edits made on screens launched from here appear when the user
        // returns.
        viewModel.populateState()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop so the receiver gets settings broadcasts only while the fragment is
        // started.
        val intentFilter = IntentFilter("com.britezo.ovia.settings_updated")
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(settingsReceiver, intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(settingsReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title template's user_name placeholder is filled with the user's first name.
        activity?.title =
            Phrase.from(resources, R.string.profileTitle)
                .put("user_name", viewModel.userFirstName)
                .format()
                .toString()
        // Names and abbreviations are paired by index; ChoiceOptions falls back to the
        // not-specified string.
        val states: Array<out String> = resources.getStringArray(R.array.stateNames)
        val drawableIds = resources.getStringArray(R.array.stateAbbreviations)
        val unknown = resources.getString(R.string.notSpecified)
        this.states = ChoiceOptions(states.toList(), drawableIds.toList(), unknown)

        // Bound to viewLifecycleOwner at STARTED, so the menu is added while the view is started
        // and removed when it stops or is destroyed.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.profile, menu)

                val editProfileTv = menu.findItem(R.id.editProfile).actionView
                editProfileTv?.let {
                    // The editProfile action view triggers onHealthConditionsChanged;
                    // onMenuItemSelected returns false, so menu selections are never consumed
                    // here.
                    it.setOnClickListener { viewModel.onHealthConditionsChanged() }
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.STARTED)

        // Both helpers receive this fragment as listener, which routes dialog choices and picked
        // paths back to the overrides below.
        mediaActionsPicker = MediaActionDialog(requireActivity(), this)
        mediaContentPicker =
            PicturesHandler(this).apply {
                // The handler's cache is cleared each time the view is created.
                clearCache()
            }
    }

    override fun onPathSelected(imgPath: String) {
        val file = File(imgPath)
        // The upload name combines the file, the user code and whether the file's media type is
        // IMAGE.
        val photoName = PhotoNameUtil(file, viewModel.userCode, true)
            .setIsImage(FileStorageUtils.getMediaType(imgPath) == FileStorageUtils.MediaType.IMAGE)
            .create()
        // The stored avatar URL is a fixed storage prefix followed by that same name, so the
        // upload key and the saved URL match.
        val avatarUrl = "https://storage.example/user_images/" + photoName
        val context = requireContext()
        val awsHelper = AwsPhotoUpload.getInstance(context)
        // On upload success the view model saves the new URL and only then evicts the cached
        // avatar; on failure it is told the update failed.
        awsHelper.uploadPhoto(photoName, file, {
            viewModel.updateAvatar(avatarUrl) {
                removeImageFromCache()
            }
        }, {
            viewModel.onAvatarUpdateFailed()
        })
    }

    /**
     * Every tap in the profile logs a ProfileItemSelected event whose "selection" attribute names
     * the entry.
     */
    protected fun trackSelection(analyticValue: String) {
        Analytics.logEventWithAttribute(
            "ProfileItemSelected",
            "selection",
            analyticValue
        )
    }

    /**
     * Called by MediaActionDialog; the captured image returns through onActivityResult and
     * onPathSelected.
     */
    override fun onCameraSelected() {
        mediaContentPicker.openCamera()
    }

    override fun getScreenName(): String = "ProfileFragment"

    override fun onDeleteAvatar() {
        // The cached image is evicted in the completion callback, after the view model has
        // finished the deletion.
        viewModel.deleteAvatar {
            removeImageFromCache()
        }
    }

    override fun onGallerySelected() {
        mediaContentPicker.launchPicker()
    }

    @Composable
    override fun ComposableContent() {
        // Dialogs is composed after the screen, so it draws on top of it.
        ProfileScreen()
        Dialogs()
    }

    /**
     * Empty optional values show the "optional" string; a tap anywhere in the group opens
     * PersonalInfoFragment.
     */
    @Composable
    protected fun PersonalInfo(model: T, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            SectionTitle(
                title = stringResource(id = R.string.personalInfo),
            )
            val notProvided = stringResource(id = R.string.optional)
            SettingsGroup(
                arrayOf<@Composable () -> Unit>({
                    SettingsItem(
                        title = stringResource(id = R.string.nicknameTitle),
                        value = model.firstName
                    )
                }, {
                    val name = model.nickname
                    SettingsItem(
                        title = stringResource(id = R.string.lastNameTitle),
                        value = name.takeIf { it.isNotEmpty() } ?: notProvided
                    )
                }, {
                    SettingsItem(
                        title = stringResource(id = R.string.babyNameTitle),
                        value = model.babyName
                    )
                }, {
                    SettingsItem(
                        title = stringResource(id = R.string.deliveryHospitalTitle),
                        value = model.deliveryHospital
                    )
                }, {
                    // referralSource is used as a region code, so "US" gives the display country
                    // in the device locale, for example "United States"; an empty value shows "not
                    // specified".
                    val value: String
                    if (model.referralSource.isEmpty()) {
                        value = stringResource(id = R.string.notSpecified)
                    } else {
                        val locale = Locale("", model.referralSource)
                        value = locale.displayCountry
                    }
                    SettingsItem(title = stringResource(id = R.string.country), value = value)
                }, {
                    // This slot renders nothing unless referralSource is exactly "US", in which
                    // case birthPlan is turned into a label through states.
                    if (model.referralSource == "US") {
                        SettingsItem(
                            title = stringResource(id = R.string.state),
                            value = states.labelFor(model.birthPlan)
                        )
                    }
                }, {
                    val prenatalCareNotes: String = model.prenatalCareNotes
                    SettingsItem(
                        title = stringResource(id = R.string.prenatalCareNotesTitle),
                        value = prenatalCareNotes.takeIf { it.isNotEmpty() } ?: notProvided,
                        showDivider = false
                    )
                }),
                onClick = {
                    BaseFragmentHolderActivity.launch(
                        context,
                        "PersonalInfoFragment"
                    )
                    trackSelection("Personal info")
                },
                showDivider = false
            )
        }
    }

    /**
     * The avatar image URL comes from model.lastPeriodDate, and taps go to mediaActionsPicker.
     */
    @Composable
    protected fun ProfilePicture(model: T) {
        ProfileAvatar(
            name = model.firstName,
            listener = mediaActionsPicker,
            avatarImageUrl = model.lastPeriodDate
        )
    }

    @Composable
    protected fun MyHealthcareInfo(model: T, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            SectionTitle(
                title = stringResource(id = R.string.myHealthcareInfo),
            )
            // With isPregnant true the row shows an empty value plus the member badge; with false
            // it shows the benefits subtitle and no end content.
            SettingsItem(
                title = stringResource(id = R.string.myOviaPlusBenefits),
                value = if (model.isPregnant)
                    ""
                else
                    stringResource(id = R.string.benefitsSubtitle),
                // Members get the Ovia+ badge next to the benefits entry
                endContent = if (model.isPregnant) {
                    { OviaPlusMemberLabel() }
                } else {
                    null
                },
                onClick = {
                    launchHealthPlan(requireContext(), "profile")
                    trackSelection("My Ovia+ benefits")
                    Apptentive.engage("PrfHIXT")
                }
            )
            // An empty first value shows "not added" and an empty second value shows "optional";
            // tapping the group invokes launchDoctorProvider.
            SettingsGroup(
                arrayOf<@Composable () -> Unit>({
                    val value = model.emergencyContact.takeIf { it.isNotEmpty() }
                        ?: stringResource(id = R.string.notAdded)
                    SettingsItem(
                        title = stringResource(id = R.string.doctorProvider),
                        value = value
                    )
                }, {
                    val value = model.medicalNotes.takeIf { it.isNotEmpty() }
                        ?: stringResource(id = R.string.optional)
                    SettingsItem(
                        title = stringResource(id = R.string.hospital), value = value,
                        showDivider = false
                    )
                }),
                onClick = {
                    launchDoctorProvider(requireContext())
                    trackSelection("Doctor/provider, hospital")
                },
                showDivider = false
            )
        }
    }

    @Composable
    protected fun MyPartner(model: T, modifier: Modifier = Modifier) {
        Column(modifier = modifier) {
            SectionTitle(
                title = stringResource(id = R.string.myPartner),
            )
            val notProvided = stringResource(id = R.string.optional)
            SettingsGroup(
                arrayOf<@Composable () -> Unit>({
                    // Empty partner values fall back to the "optional" string.
                    val value = model.partnerName.takeIf { it.isNotEmpty() } ?: notProvided
                    SettingsItem(
                        title = stringResource(id = R.string.partnerNameTitle),
                        value = value
                    )
                }, {
                    val value =
                        model.ovulationDate.takeIf { it.isNotEmpty() }
                            ?: notProvided
                    SettingsItem(
                        title = stringResource(id = R.string.partnerDetailTitle),
                        value = value,
                        showDivider = false
                    )
                }),
                onClick = {
                    val content = MyPartnerTextContent(partnerId, partnerType)
                    val bundle = Bundle().apply { putParcelable("content", content) }
                    BaseFragmentHolderActivity.launchWithArgs(
                        context,
                        "MyPartnerFragment",
                        bundle
                    )
                    trackSelection("My partner")
                },
                showDivider = false
            )
            // A full-width divider closes the partner section below the group.
            ThemedDivider(
                modifier = Modifier.fillMaxWidth(),
                color = dividerColor
            )
        }
    }

    companion object
}
