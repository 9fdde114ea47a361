/*
 * Builds a b_2 from an access key, secret, optional session token and expiration, attaching an
 * attributes collection only when an account id or type is given. Otherwise e_2.a() supplies the
 * attributes.
 */
package app.credentials

import aws.smithy.kotlin.runtime.collections.e_2
import identity.AccountAttributes

fun createCredentials(
    accessKeyId: String,
    secretAccessKey: String,
    sessionToken: String? = null,
    expiration: aws.smithy.kotlin.runtime.time.c_2? = null,
    accountId: String? = null,
    accountType: String? = null
): aws.smithy.kotlin.runtime.auth.awscredentials.b_2 {
    return aws.smithy.kotlin.runtime.auth.awscredentials.b_2(
        accessKeyId,
        secretAccessKey,
        sessionToken,
        expiration,
        attributes = if (accountId == null && accountType == null) {
            e_2.a()
        } else {
            e_2.e().apply {
                e_2.h(this, aws.smithy.kotlin.runtime.identity.b_2.a.a(), accountId)
                e_2.h(this, AccountAttributes.accountType, accountType)
            }
        }
    )
}
