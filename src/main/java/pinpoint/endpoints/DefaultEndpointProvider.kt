/*
 * Resolves the Pinpoint service URL from an EndpointParameters value, returning it wrapped in
 * a2.a_2 or throwing EndpointProviderException. A custom endpoint is used as given; otherwise the
 * region goes to b_2.a, and the partition result together with the FIPS and dual-stack flags picks
 * one URL template. Branches are tried in a fixed order, so the first rule that matches wins.
 */
package pinpoint.endpoints

import aws.sdk.kotlin.services.pinpoint.endpoints.internal.b_2
import aws.smithy.kotlin.runtime.client.endpoints.EndpointProviderException
import aws.smithy.kotlin.runtime.net.url.Url

class DefaultEndpointProvider : EndpointProvider {
    override suspend fun resolveEndpoint(params: EndpointParameters): a2.a_2 {
        // A custom endpoint takes priority over the region, but only when neither flag is true;
        // either flag set to true rejects the configuration before the URL is parsed.
        if (params.endpoint != null) {
            if (params.useFips == true) {
                throw EndpointProviderException(
                    "Invalid Configuration: FIPS and custom endpoint are not supported"
                )
            }
            if (params.useDualStack == true) {
                throw EndpointProviderException(
                    "Invalid Configuration: Dualstack and custom endpoint are not supported"
                )
            }
            return a2.a_2(Url.parse(params.endpoint))
        }
        // A null region, or a null result from b_2.a, falls through to the missing-region
        // exception at the end.
        if (params.region != null) {
            val partitionResult =
                b_2.a(params.region)
            if (partitionResult != null) {
                // With both flags set, e() and d() must both return true, and the host becomes
                // pinpoint-fips with the suffix from b(); the FIPS-only branch below uses a()
                // instead.
                if (params.useFips == true && params.useDualStack == true) {
                    if (true != partitionResult.e() || true != partitionResult.d()) {
                        throw EndpointProviderException("FIPS and DualStack are enabled, but this partition does not support one or both")
                    }
                    return a2.a_2(
                        Url.parse(
                            "https://pinpoint-fips.${params.region}.${partitionResult.b()}"
                        )
                    )
                }
                if (params.useFips == true) {
                    if (partitionResult.e() != true) {
                        throw EndpointProviderException("FIPS is enabled but this partition does not support FIPS")
                    }
                    return a2.a_2(
                        Url.parse(
                            "https://pinpoint-fips.${params.region}.${partitionResult.a()}"
                        )
                    )
                }
                // Reached only when useFips is not true, so the host stays pinpoint and takes its
                // suffix from b().
                if (params.useDualStack == true) {
                    if (true != partitionResult.d()) {
                        throw EndpointProviderException("DualStack is enabled but this partition does not support DualStack")
                    }
                    return a2.a_2(
                        Url.parse(
                            "https://pinpoint.${params.region}.${partitionResult.b()}"
                        )
                    )
                }
                if (params.region == "us-east-1") {
                    return a2.a_2(Url.parse("https://pinpoint.us-east-1.amazonaws.com"))
                }
                if (params.region == "us-west-2") {
                    return a2.a_2(Url.parse("https://pinpoint.us-west-2.amazonaws.com"))
                }
                if (params.region == "us-gov-west-1") {
                    return a2.a_2(Url.parse("https://pinpoint.us-gov-west-1.amazonaws.com"))
                }
                if ("aws" == partitionResult.c()) {
                    return a2.a_2(Url.parse("https://pinpoint.${params.region}.amazonaws.com"))
                }
                if ("aws-us-gov" == partitionResult.c()) {
                    return a2.a_2(Url.parse("https://pinpoint.${params.region}.amazonaws.com"))
                }
                return a2.a_2(
                    Url.parse("https://pinpoint.${params.region}.${partitionResult.a()}")
                )
            }
        }
        throw EndpointProviderException("Invalid Configuration: Missing Region")
    }

}
