package app.random

import platform.PlatformRandom
import platform.modern.Api34Random
import kotlin.random.Random

/**
 * Platform implementation that supplies a different [Random] on API level 34 and above,
 * or when the SDK level cannot be determined.
 */
open class SdkAwareRandom : PlatformRandom() {

    // SDK_INT read once via reflection; null when unavailable or not positive.
    private object SdkVersion {
        /**
         * Reflection lets this load where android.os.Build is absent; any exception, non-Int or
         * non-positive value yields null.
         */
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    /**
     * True when the SDK level is unknown or at least [sdkLevel].
     */
    private fun isSdkAtLeast(sdkLevel: Int): Boolean =
        SdkVersion.sdkInt == null || SdkVersion.sdkInt >= sdkLevel

    /**
     * API 33 takes super's Random; 34 and above, or unknown, take Api34Random.
     */
    override fun createRandom(): Random =
        when {
            isSdkAtLeast(34) -> Api34Random()
            else -> super.createRandom()
        }
}
