package repository

import com.britezo.nativehealth.domain.model.AssessmentState
import com.britezo.ovia.data.network.UnsuccessfulResponseException
import com.britezo.ovia.network.IOviaRestService
import io.reactivex.Single
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The member's health assessment state (property 3900: how many percent are completed) for the
 * health screens. close() cancels the requests still running.
 */
class AssessmentRepository @Inject constructor(
    private val restService: IOviaRestService
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Emits the state, or an error when the request fails or the server answers without one.
     * Disposing the subscriber cancels the request.
     */
    fun getAssessmentState(): Single<AssessmentState> = Single.create { emitter ->
        val job = scope.launch {
            try {
                val response = restService.getHealthAssessmentState()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    emitter.onSuccess(AssessmentState(body.data.completed))
                } else {
                    emitter.tryOnError(UnsuccessfulResponseException(response.message()))
                }
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
        emitter.setCancellable { job.cancel() }
    }

    fun close() {
        scope.coroutineContext.cancelChildren()
    }
}
