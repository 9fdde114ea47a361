package com.britezo.ovia.network

import java.io.IOException

/**
 * Written for the build (missing in the first commit): OviaInterceptor wraps a failed TLS
 * handshake or a refused cleartext connection in it, so callers (isOviaNetworkSecurityException)
 * can tell an insecure network from an ordinary I/O failure. An IOException, as OkHttp expects
 * from an interceptor.
 */
class OviaNetworkSecurityException(cause: IOException) : IOException(cause.message, cause)
