package about

import api.HealthApi
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import com.britezo.pregnancy.R.string as StringRes

/**
 * The about page of the health programs ("AboutOviaHealthFragment", native-health .../about), as
 * the server makes it (GET health/about).
 */
class AboutFragment : DynamicDataFragment() {

    override val titleRes: Int = StringRes.aboutHealthTitle

    override fun request() = LayoutApiServices.create(HealthApi::class.java).getAbout()
}
