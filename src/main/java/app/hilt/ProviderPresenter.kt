/*
 * Loads the member's providers and hands them to the view. start shows a progress state and asks
 * the repository for the providers. On success it maps the data into list items and a footer. The
 * same data is then searched for the displayed provider name, which is posted to the server and
 * saved in preferences only after the post succeeds. stop closes the repository.
 */
package app.hilt

import app.base.DynamicDataMapper
import app.main.AppPreferences
import app.provider.presenter.ProviderView
import app.tracking.Presenter
import com.britezo.layoutapi.domain.model.CellElement
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.domain.model.Element
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.ui.utils.ProgressShowToggle
import provider.network.AbstractProviderCallback
import provider.network.ProviderRepository

class ProviderPresenter(
    private val view: ProviderView,
    private val repository: ProviderRepository,
    private val mapper: DynamicDataMapper,
    private val config: AppPreferences
) : Presenter {

    override fun start() {
        view.setProgressState(ProgressShowToggle.State.PROGRESS)
        repository.getMyProviders(object : AbstractProviderCallback<DynamicData>() {
            override fun onError(errorMessage: String) {
                // On error only showError is called; the progress state is not switched back to
                // content here.
                view.showError()
            }

            override fun onSuccess(data: DynamicData) {
                view.setProgressState(ProgressShowToggle.State.CONTENT)
                view.showItems(mapper.map(data).build())
                view.setFooter(mapper.footer)
                // Runs after the view has its items, using the same success data.
                updateProviderName(data.stack)
            }
        })
    }

    // Sends the displayed provider name to the server and stores it locally when it differs from the saved one
    private fun updateProviderName(stack: List<Element>) {
        // Only the first element with style "provider" is checked, and only when it is a
        // CellElement; otherwise no update is sent.
        val cellElement = stack.find { it.style == "provider" } as? CellElement
        val providerName =
            cellElement?.elementCollection?.firstOrNull { it.style == "providerNameAndDegree" }
        providerName?.let {
            // If the stored name equals the displayed text, no request is made; a null text
            // against a non-null stored name counts as different and is sent as an empty string.
            if(it.text != config.doctorName){
                val updates = UpdatableBuilder.Builder().addTimestampMappedProperty(
                    "217",
                    mapOf("1" to (it.text ?: "")),
                    false
                ).build()
                val callback: AbstractProviderCallback<PropertiesStatus> = object : AbstractProviderCallback<PropertiesStatus>() {
                    override fun onSuccess(data: PropertiesStatus) {
                        // Preferences change only when the post succeeds, so after a failed post
                        // the next start compares against the old name and tries again.
                        config.doctorName = it.text?:""
                    }
                }
                repository.postUpdate("https://api.service.example/v2/update", updates, callback)
            }
        }
    }

    override fun stop() {
        repository.close()
    }

    companion object
}
