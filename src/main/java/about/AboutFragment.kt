package about

import api.HealthApi
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import com.britezo.pregnancy.R

/**
 * The about page of the health programs ("AboutOviaHealthFragment", native-health .../about), as
 * the server makes it (GET health/about).
 */
class AboutFragment : DynamicDataFragment() {

    override val titleRes: Int = R.string.aboutHealthTitle

    override fun request() = LayoutApiServices.create(HealthApi::class.java).getAbout()
}
