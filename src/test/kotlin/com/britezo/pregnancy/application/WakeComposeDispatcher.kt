package com.britezo.pregnancy.application

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Compose's process-wide AndroidUiDispatcher.Main (the main thread's recomposers and the global
 * snapshot notifications run on it) outlives a test in one JVM, but Robolectric empties the main
 * looper and the choreographer before each test: a dispatch still scheduled is dropped while the
 * dispatcher believes it pending, and no later test's Compose screen would recompose. Before each
 * test (once a test has used it), forget the last test's work on it and let Compose
 * start its snapshot notifications anew, as a new process would.
 */
class WakeComposeDispatcher : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (!(field(AndroidUiDispatcher::class.java, "Main\$delegate").get(null) as Lazy<*>).isInitialized()) return
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor]
        for (name in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) field(AndroidUiDispatcher::class.java, name).setBoolean(main, false)
        (field(AndroidUiDispatcher::class.java, "toRunTrampolined").get(main) as MutableCollection<*>).clear()
        (field(AndroidUiDispatcher::class.java, "toRunOnFrame").get(main) as MutableCollection<*>).clear()
        // Its write observer goes too: left registered, the old one takes every write's notice (the
        // two share "sent") to a consumer that no longer runs, and nothing recomposes again.
        // So do the last test's recomposers and views, which would go on recomposing its screens.
        for (name in listOf("globalWriteObservers", "applyObservers")) {
            field(Class.forName("androidx.compose.runtime.snapshots.SnapshotKt"), name).set(null, emptyList<Any>())
        }
        // The global snapshot keeps the observers it was made with until it is replaced: replace it.
        Snapshot.registerGlobalWriteObserver {}.dispose()
        val snapshots = Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager")
        for (name in listOf("started", "sent")) (field(snapshots, name).get(null) as java.util.concurrent.atomic.AtomicBoolean).set(false)
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
}
