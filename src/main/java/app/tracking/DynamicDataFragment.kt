package app.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.data.network.OviaCall
import com.britezo.pregnancy.R

/**
 * A screen that shows one server-made page in the list layout (fragment_checklist): it loads the
 * page when its view is made, stops when the view goes, and shows the general error on a failure.
 */
abstract class DynamicDataFragment : PresenterFragment<DynamicDataPresenter>() {

    /** The string resource of the activity title. */
    protected abstract val titleRes: Int

    /** The request for this screen's page. */
    protected abstract fun request(): OviaCall<DynamicData?>

    override fun createPresenter(): DynamicDataPresenter =
        DynamicDataPresenter(this, { showError(NetworkUtils.getGeneralizedErrorMessage(requireContext())) }) {
            request()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragmentChecklist, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(titleRes)
        presenter.start()
    }

    override fun onDestroyView() {
        presenter.stop()
        super.onDestroyView()
    }
}
