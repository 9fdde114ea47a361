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
        override val coroutineContext: CoroutineContext = Dispatchers.Unconfined + Job()
        override fun setLoading(loading: Boolean) {
            events += "loading=$loading"
        }

        override fun onError(e: Exception) {
            events += "error=${e.message}"
        }
    }

    @Test
    fun loadingIsShownWhileTheRequestRunsAndHiddenAfterIt() = runBlocking {
        val recorder = Recorder()
        recorder.runNetworkRequest { recorder.events += "request" }.join()
        assertEquals(listOf("loading=true", "request", "loading=false"), recorder.events)
    }

    @Test
    fun failuresReachOnErrorButCancellationDoesNot() = runBlocking {
        val recorder = Recorder()
        recorder.runNetworkRequest { throw IllegalStateException("boom") }.join()
        recorder.runNetworkRequest { throw CancellationException("gone") }.join()
        assertEquals(
            listOf("loading=true", "error=boom", "loading=false", "loading=true", "loading=false"),
            recorder.events,
        )
    }
}
