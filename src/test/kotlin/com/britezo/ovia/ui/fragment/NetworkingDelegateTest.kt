/*
 * Checks runNetworkRequest from NetworkingDelegate, using a recorder that logs every loading
 * change and error as text. The logs show the order of calls around a request and which failures
 * reach onError.
 */
package com.britezo.ovia.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class NetworkingDelegateTest {

    private class Recorder : NetworkingDelegate {
        val events = mutableListOf<String>()
        /**
         * Unconfined starts each launched coroutine at once on the calling thread, so the events
         * land in a fixed order; the Job gives the context a parent for the launched requests.
         */
        override val coroutineContext: CoroutineContext = Dispatchers.Unconfined + Job()
        override fun setLoading(loading: Boolean) {
            // The screens take the flag as "content enabled": false while the request runs.
            events += "enabled=$loading"
        }

        override fun onError(e: Exception) {
            events += "error=${e.message}"
        }
    }

    @Test
    fun contentIsDisabledWhileTheRequestRunsAndEnabledAfterIt() = runBlocking {
        val recorder = Recorder()
        // join() waits for the launched request, so all three events are recorded before the
        // check.
        recorder.runNetworkRequest { recorder.events += "request" }.join()
        assertEquals(listOf("enabled=false", "request", "enabled=true"), recorder.events)
    }

    @Test
    fun failuresReachOnErrorButCancellationDoesNot() = runBlocking {
        val recorder = Recorder()
        recorder.runNetworkRequest { throw IllegalStateException("boom") }.join()
        // A CancellationException counts as cancellation in coroutines, so no error is logged, yet
        // loading is still reset: this request adds only enabled=false and enabled=true.
        recorder.runNetworkRequest { throw CancellationException("gone") }.join()
        assertEquals(
            listOf("enabled=false", "error=boom", "enabled=true", "enabled=false", "enabled=true"),
            recorder.events,
        )
    }
}
