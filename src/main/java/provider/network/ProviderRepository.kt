package provider.network

import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable

/**
 * The provider directory requests (ProviderService): searches, the member's providers, a
 * provider's locations and property updates. close cancels every request still running.
 */
interface ProviderRepository {
    fun searchFull(zipCode: String, keyword: String, listener: ProviderCallback<DynamicData>)

    fun search(zipCode: String, keyword: String, listener: ProviderCallback<DynamicData>)

    fun getMyProviders(listener: ProviderCallback<DynamicData>)

    fun getLocations(providerId: String, listener: ProviderCallback<DynamicData>)

    fun postUpdate(url: String, body: Updatable, listener: ProviderCallback<PropertiesStatus>)

    fun close()
}
