package app.tracking

import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.layoutapi.presentation.viewmodel.OviaElementFactory
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.ui.utils.ProgressShowToggle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Loads one server-made screen and shows it: progress first, then its rows; a failed request, a
 * failed reply or an empty stack calls onError.
 */
class DynamicDataPresenter(
    private val view: ComponentContext,
    private val onError: () -> Unit,
    private val request: () -> OviaCall<DynamicData?>,
) : Presenter {

    private val mapper = object : ElementMapper(OviaElementFactory()) {}

    private var scope = MainScope()

    private var call: OviaCall<DynamicData?>? = null

    override fun start() {
        view.setProgressState(ProgressShowToggle.State.PROGRESS)
        val next = request().also { call = it }
        scope.launch {
            val data = try {
                withContext(Dispatchers.IO) { next.execute() }.takeIf { it.isSuccessful }?.body()
            } catch (e: Exception) {
                ensureActive()
                Timber.w(e)
                null
            }
            if (data == null || data.isEmpty()) {
                onError()
            } else {
                view.showItems(mapper.convertDynamicData(data).items)
                view.setProgressState(ProgressShowToggle.State.CONTENT)
            }
        }
    }

    /** Cancels the request and the load; a later start() loads again. */
    override fun stop() {
        call?.cancel()
        scope.cancel()
        scope = MainScope()
    }
}
