package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

/**
 * Builds the workers that need injected dependencies; any other worker class is left to
 * WorkManager's default factory (returning null).
 */
class AppWorkerFactory(
    private val creators: Map<String, (Context, WorkerParameters) -> ListenableWorker>,
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters,
    ): ListenableWorker? = creators[workerClassName]?.invoke(appContext, workerParameters)
}
