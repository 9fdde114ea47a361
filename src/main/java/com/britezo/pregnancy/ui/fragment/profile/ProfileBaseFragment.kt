package com.britezo.pregnancy.ui.fragment.profile

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import com.dordevan.profile.BaseProfileFragment
import com.dordevan.profile.BaseProfileViewModel
import com.dordevan.profile.pregnancy.PregnancyProfileModel
import com.dordevan.profile.pregnancy.PregnancyProfileViewModel
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Written for the build (missing in the first commit): the base of the older pregnancy profile.
 * It is the built BaseProfileFragment (picture upload, links, menu, settings broadcasts, the
 * health-conditions result) under the names the older screen calls its parts by: each part draws
 * the built part that holds that place on the page (the verify-email row above the picture; the
 * personal info, healthcare info and partner sections between My baby and the footer; the health
 * conditions row under My health; the log-out confirmation and the upload error alert). Its view
 * models come from the application's component and the links are injected on attach, as for the
 * built profile.
 */
abstract class ProfileBaseFragment : BaseProfileFragment<PregnancyProfileModel>(), GeneratedComponentManagerHolder {
    @Volatile
    private var manager: FragmentComponentManager? = null
    private var contextWrapper: ContextWrapper? = null
    private var disableGetContext = false
    private var injected = false

    /** The screen's view model; the base reads its state through it too. */
    abstract fun getViewModel(): PregnancyProfileViewModel

    override val viewModel: BaseProfileViewModel
        get() = getViewModel()

    @Composable
    protected fun ProfileHeader(model: PregnancyProfileModel) = EmailVerification(model)

    @Composable
    protected fun ProfileAvatar(model: PregnancyProfileModel) = ProfilePicture(model)

    @Composable
    protected fun SettingsSection(model: PregnancyProfileModel) = PersonalInfo(model)

    @Composable
    protected fun AccountSection(model: PregnancyProfileModel) = MyHealthcareInfo(model)

    @Composable
    protected fun SupportSection(model: PregnancyProfileModel) = MyPartner(model)

    @Composable
    protected fun ProfileFooter(showPrivacySettings: Boolean) = Footer(showPrivacySettings)

    @Composable
    protected fun HealthSettings(model: PregnancyProfileModel) = HealthConditions(model)

    @Composable
    protected fun ProfileConfirmationDialog() = LogOutDialog()

    @Composable
    protected fun ProfileAlertDialog() = AvatarUploadErrorDialog()

    protected fun trackScreen(analyticValue: String) = trackSelection(analyticValue)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
        if (!injected) {
            injected = true
            (generatedComponent() as ProfileBaseFragmentInjector).injectFragment(this)
        }
    }

    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContext) {
            return null
        }
        return contextWrapper ?: super.getContext()
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    final override fun componentManager(): FragmentComponentManager =
        manager ?: synchronized(this) {
            manager ?: FragmentComponentManager(this).also { manager = it }
        }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }
}
