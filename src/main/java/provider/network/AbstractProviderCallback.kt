package provider.network

/**
 * Abstract implementation of [ProviderCallback]
 */
internal abstract class AbstractProviderCallback : ProviderCallback {
    /**
     * Cancel and error are ignored by default, so subclasses need only handle success.
     */
    override fun onCancel() {}
    override fun onError(errorMessage: String) {}
}
