/*
 * Sends provider requests through the REST service and enqueues each call with an adapter that
 * forwards its outcome to a ProviderCallback. Every public request method follows the same order:
 * build the call, enqueue it, then add it to the pending queue. close uses that queue to cancel
 * outstanding calls. The adapter maps cancellations to onCancel, failures to a display message
 * resolved with the repository's context, and successes to onSuccess.
 */
package provider.network

import android.content.Context
import com.britezo.ovia.data.network.OviaCall
import com.britezo.ovia.network.OviaCallback
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.update.Updatable
import com.britezo.layoutapi.domain.model.DynamicData
import com.britezo.ovia.domain.model.PropertiesStatus
import java.util.LinkedList
import java.util.Queue

/**
 * Implementation of [ProviderRepository] using a [ProviderService]
 */
internal class ProviderRepositoryImpl(
    private val restService: ProviderService,
    private val context: Context
) : ProviderRepository {
    /**
     * Calls stay here after they finish; only close drains the queue, cancelling those not already
     * cancelled.
     */
    private val pendingCalls: Queue<OviaCall<*>> = LinkedList()
    private fun <T> wrapCallback(listener: ProviderCallback<T>): OviaCallback<T?> {
        return ProviderCallbackAdapter(listener, this)
    }

    override fun searchFull(zipCode: String, keyword: String, listener: ProviderCallback<DynamicData>) {
        val call = restService.searchFull(zipCode, keyword)
        call.enqueue(wrapCallback(listener))
        pendingCalls.add(call)
    }

    override fun close() {
        // After close the queue is empty, but later requests are still accepted and tracked again.
        while (!pendingCalls.isEmpty()) {
            val call = pendingCalls.remove()
            if (!call.isCanceled) {
                call.cancel()
            }
        }
    }

    override fun getMyProviders(listener: ProviderCallback<DynamicData>) {
        val call = restService.getMyProviders()
        call.enqueue(wrapCallback(listener))
        pendingCalls.add(call)
    }

    override fun postUpdate(
        url: String
        , body: Updatable
        , listener: ProviderCallback<PropertiesStatus>
    ) {
        val call = restService.postUpdate(url, body)
        call.enqueue(wrapCallback(listener))
        pendingCalls.add(call)
    }

    override fun getLocations(providerId: String, listener: ProviderCallback<DynamicData>) {
        val call = restService.getLocations(providerId)
        call.enqueue(wrapCallback(listener))
        pendingCalls.add(call)
    }

    override fun search(zipCode: String, keyword: String, listener: ProviderCallback<DynamicData>) {
        val call = restService.search(zipCode, keyword)
        call.enqueue(wrapCallback(listener))
        pendingCalls.add(call)
    }

    private class ProviderCallbackAdapter<T>(
        private val listener: ProviderCallback<T>,
        private val repository: ProviderRepositoryImpl
    ) : OviaCallback<T?> {
        override fun onRequestCanceled() {
            listener.onCancel()
        }

        override fun onResponseFailed(error: RestError) {
            // The RestError reaches the listener only as a message string resolved through the
            // repository's context.
            listener.onError(error.getDisplayMessage(repository.context))
        }

        @Suppress("UNCHECKED_CAST")
        override fun onResponseSucceeded(result: T?) {
            // The nullable result is cast unchecked to T, so a null body reaches onSuccess as
            // null.
            listener.onSuccess(result as T)
        }
    }
}
