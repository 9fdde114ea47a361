/*
 * Forwards resolve and close to a wrapped delegate, returning its credentials unchanged; the
 * delegate is also handed to the t_2 base constructor.
 */
package app.credentials

internal class DelegatingCredentialsProvider(
    private val delegate: aws.smithy.kotlin.runtime.auth.awscredentials.a_2
) : aws.smithy.kotlin.runtime.io.t_2(delegate), aws.smithy.kotlin.runtime.auth.awscredentials.a_2 {
    override suspend fun resolve(
        attributes: aws.smithy.kotlin.runtime.collections.b_2
    ): aws.smithy.kotlin.runtime.auth.awscredentials.b_2 {
        val credentials = delegate.resolve(attributes)
        return credentials
    }

    /**
     * Closing the wrapper closes the delegate too, so the wrapper owns its lifetime.
     */
    override fun close() {
        delegate.close()
    }
}
