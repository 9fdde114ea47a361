/*
 * Runs the provider list screen: the fragment builds its presenter from an injected factory,
 * starts it when the view is created and stops it when the view is destroyed. Provider links from
 * the list, and actors whose deep link contains "add-provider", all open through one
 * activity-result launcher. An OK result restarts the presenter so the list reloads. Every other
 * actor goes to the base class handler.
 */
package app.hilt

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import viewholders.ViewHolderFactory
import com.britezo.pregnancy.R
import app.result.PassThroughIntentContract
import app.tracking.Presenter
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.utils.LinkRouter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import provider.list.ProviderViewHolderFactory
import app.provider.presenter.ProviderView

@AndroidEntryPoint
class ProviderFragment : HiltFragment<Presenter>(), ProviderView {

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as AndroidX
     * result APIs require; every launch in this class reports back to onProviderAddResult.
     */
    private val launcher = registerForActivityResult(PassThroughIntentContract()) { result: ActivityResult ->
        onProviderAddResult(result)
    }

    @Inject
    lateinit var presenterFactory: ComponentFactory

    override fun createPresenter(): Presenter {
        return presenterFactory.create(this)
    }

    override fun createViewHolderFactory(): ViewHolderFactory {
        return ProviderViewHolderFactory(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.title)
        // This start and the stop in onDestroyView bracket each view lifetime, so a recreated view
        // starts the presenter again.
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.stop()
        super.onDestroyView()
    }

    /** A saved provider reloads the member's providers. */
    override fun onProviderSaved() {
        presenter.start()
    }

    /** A link of the list opens like the add-provider link, so a saved provider reloads the list. */
    override fun openUri(uri: Uri) {
        launcher.launch(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun handleActor(actor: OviaActor) {
        // Example: an add-provider actor logs "AddNewProviderTapped" when its extra
        // "is_add_action_type" is true and "ChangeProviderTapped" otherwise, then is tracked and
        // opened through the launcher.
        if (actor.isDeepLinkContains("add-provider")) {
            val resources: Resources = requireActivity().resources
            val link: String? = LinkRouter.getActorUrl(resources, actor)
            Analytics.logScreen(if (actor.getExtraBoolean("is_add_action_type")) "AddNewProviderTapped" else "ChangeProviderTapped")
            presenter.trackActor(actor)
            launcher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } else {
            super.handleActor(actor)
        }
    }

    private fun onProviderAddResult(result: ActivityResult) {
        // Any other result code, such as a cancelled activity, leaves the list as it is.
        if (result.resultCode == Activity.RESULT_OK) {
            presenter.start()
        }
    }

    companion object

}
