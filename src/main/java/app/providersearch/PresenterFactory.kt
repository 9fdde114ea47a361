package app.providersearch

import android.content.Context
import app.base.DynamicDataMapper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import provider.network.ProviderRepository

/**
 * Makes the provider search screen's presenter from the injected repository and mapper.
 */
class PresenterFactory @Inject constructor(
    private val repository: ProviderRepository,
    private val mapper: DynamicDataMapper,
    @ApplicationContext private val context: Context,
) {
    fun create(view: SearchView): SearchPresenter = SearchPresenter(view, repository, mapper, context)
}
