package programdetails

import android.os.Bundle
import api.HealthApi
import app.tracking.DynamicDataFragment
import com.britezo.layoutapi.data.LayoutApiServices
import com.britezo.pregnancy.R

/**
 * One health program's detail ("ProgramDetailsFragment"), as the server makes it (GET
 * health/program-detail/{id}); the id comes in the "moduleId" argument.
 */
class ProgramDetailFragment : DynamicDataFragment() {

    override val titleRes: Int = R.string.programDetailTitle

    override fun request() =
        LayoutApiServices.create(HealthApi::class.java).getProgramDetail(requireArguments().getInt(ARG_MODULE_ID))

    companion object {
        private const val ARG_MODULE_ID = "moduleId"

        @JvmStatic
        fun getInstance(moduleId: Int) = ProgramDetailFragment().apply {
            arguments = Bundle().apply { putInt(ARG_MODULE_ID, moduleId) }
        }
    }
}
