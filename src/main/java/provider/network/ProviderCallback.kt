package provider.network

/**
 * Receives the outcome of one provider request: its result, a message to show for a failure, or
 * its cancellation.
 */
interface ProviderCallback<T> {
    fun onSuccess(data: T)

    fun onError(errorMessage: String)

    fun onCancel()
}
