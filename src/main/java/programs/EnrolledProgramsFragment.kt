package programs

import api.HealthApi
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import com.britezo.pregnancy.R

/**
 * The health tab ("HealthFragment"): the programs the member is enrolled in, as the server makes
 * the page (GET health). Tapping a program opens its link (native-health program-detail).
 */
class EnrolledProgramsFragment : DynamicDataFragment() {

    override val titleRes: Int = R.string.enrolledProgramsTitle

    override fun request() = LayoutApiServices.create(HealthApi::class.java).getHealth()
}
