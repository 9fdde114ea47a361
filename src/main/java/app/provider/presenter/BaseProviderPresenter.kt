/*
 * Base presenter for provider screens that turns an actor into either a save request or an opened
 * link, and builds the callback that shows search results. A type 5 actor puts the view into its
 * progress state and posts the actor's messages under its name. The view then either learns the
 * provider was saved or shows an error. An actor whose deep link contains provider-locations is
 * passed to trackActor, and its URL, resolved through LinkRouter, is opened. stop closes the
 * repository.
 */
package app.provider.presenter

import analytics.Analytics
import android.content.res.Resources
import android.net.Uri
import app.tracking.Presenter
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.domain.model.OviaActor
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.LinkRouter
import app.base.DynamicDataMapper
import provider.network.AbstractProviderCallback
import provider.network.ActorMessagesUpdate
import provider.network.ProviderRepository

abstract class BaseProviderPresenter(
    protected open val view: ProviderView,
    protected val repository: ProviderRepository,
    private val mapper: DynamicDataMapper,
    private val resources: Resources
) : Presenter {

    /**
     * Any other actor is ignored here; subclasses may override this to handle more types.
     */
    open fun handleActor(actor: OviaActor) {
        // Actor type 5 saves the provider
        if (actor.actorType == 5) {
            view.setProgressState(ProgressShowToggle.State.PROGRESS)
            val callback: AbstractProviderCallback<PropertiesStatus> =
                object : AbstractProviderCallback<PropertiesStatus>() {

                    override fun onSuccess(data: PropertiesStatus) {
                        Analytics.logScreen("AddNewProviderSearchByNameProviderSaved")
                        view.onProviderSaved()
                    }

                    override fun onError(errorMessage: String) {
                        view.showError()
                    }
                }
            repository.postUpdate(
                actor.actorName,
                ActorMessagesUpdate(actor.messages),
                callback
            )
        } else if (actor.isDeepLinkContains("provider-locations")) {
            trackActor(actor)
            val url = LinkRouter.getActorUrl(resources, actor)
            view.openUri(Uri.parse(url))
        }
    }

    protected open fun createSearchCallback(): AbstractProviderCallback<DynamicData> {
        return object : AbstractProviderCallback<DynamicData>() {
            override fun onSuccess(data: DynamicData) {
                // An empty result is not treated as an error: it shows the message state, while
                // only onError shows the error view.
                if (!data.isEmpty()) {
                    view.setProgressState(ProgressShowToggle.State.CONTENT)
                    view.showItems(mapperOf().map(data).items)
                    view.setHeaderText(mapperOf().header)
                } else {
                    Analytics.logScreen("AddNewProviderSearchByNameNoResultsOvia")
                    view.setProgressState(ProgressShowToggle.State.MESSAGE)
                }
            }

            override fun onError(errorMessage: String) {
                view.showError()
            }
        }
    }

    /**
     * The search callback reaches the mapper only through this method, so a subclass override
     * changes which mapper maps results and supplies the header.
     */
    protected open fun mapperOf(): DynamicDataMapper {
        return mapper
    }

    override fun stop() {
        repository.close()
    }

    protected val resources2: Resources
        get() = resources
}
