package usecase

import com.britezo.nativehealth.domain.model.AssessmentState
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import repository.AssessmentRepository
import javax.inject.Inject

/**
 * Loads the member's health assessment state off the main thread. It takes no parameters, so
 * callers pass null.
 */
class GetAssessmentData @Inject constructor(
    private val repository: AssessmentRepository
) {
    fun execute(params: Unit?): Single<AssessmentState> =
        repository.getAssessmentState().subscribeOn(Schedulers.io())
}
