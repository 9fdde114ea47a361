package expandedsearch

import android.os.Bundle
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import provider.network.ProviderService
import com.britezo.pregnancy.R

/**
 * The full results of a provider search ("ProviderExpandedSearchFragment", deep link with zip_code
 * and keyword), as the server makes them (GET provider/searchfull).
 */
class ProviderExpandedSearchFragment : DynamicDataFragment() {

    override val titleRes: Int = R.string.providerExpandedSearchTitle

    override fun request() = LayoutApiServices.create(ProviderService::class.java).searchFull(
        arguments?.getString(ARG_ZIP_CODE).orEmpty(),
        arguments?.getString(ARG_KEYWORD).orEmpty()
    )

    companion object {
        private const val ARG_ZIP_CODE = "zip_code"
        private const val ARG_KEYWORD = "keyword"

        fun createArgs(zipCode: String?, keyword: String?) = Bundle().apply {
            putString(ARG_ZIP_CODE, zipCode)
            putString(ARG_KEYWORD, keyword)
        }
    }
}
