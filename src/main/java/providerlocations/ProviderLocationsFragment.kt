package providerlocations

import android.os.Bundle
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import provider.network.ProviderService
import com.britezo.pregnancy.R

/**
 * The locations of one provider ("ProviderLocationsFragment", deep link provider-locations?npi=),
 * as the server makes them (GET provider/locations?npi=).
 */
class ProviderLocationsFragment : DynamicDataFragment() {

    override val titleRes: Int = R.string.providerLocationsTitle

    override fun request() =
        LayoutApiServices.create(ProviderService::class.java).getLocations(arguments?.getString(ARG_NPI).orEmpty())

    companion object {
        private const val ARG_NPI = "npi"

        fun createArgs(npi: String?) = Bundle().apply { putString(ARG_NPI, npi) }
    }
}
