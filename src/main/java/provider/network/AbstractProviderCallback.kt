/*
 * Supplies empty onCancel and onError so subclasses need only handle the remaining callbacks.
 */
package provider.network

/**
 * Abstract implementation of [ProviderCallback]
 */
abstract class AbstractProviderCallback<T> : ProviderCallback<T> {
    override fun onCancel() {}
    override fun onError(errorMessage: String) {}
}
