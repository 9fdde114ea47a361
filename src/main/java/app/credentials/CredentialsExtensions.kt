/*
 * Wraps a value in DelegatingCredentialsProvider, returning it unchanged when it already is one,
 * so wrappers never nest.
 */
package app.credentials

import aws.smithy.kotlin.runtime.auth.awscredentials.a_2
import aws.smithy.kotlin.runtime.auth.awscredentials.e_2

@JvmName("toCredentialsProvider")
fun a_2.toCredentialsProvider(): e_2 {
    return when (this) {
        is DelegatingCredentialsProvider -> this
        else -> DelegatingCredentialsProvider(this)
    }
}
