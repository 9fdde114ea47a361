/*
 * Chooses once, when the object is first used, between Slf4jLogger and the a_2 wrapper for every
 * logger it hands out.
 */
package logging

import aws.smithy.kotlin.runtime.telemetry.logging.slf4j.a_2
import l2.e_2
import l2.f_2
import org.slf4j.event.Level

/**
 * Factory for creating SLF4J Loggers
 */
public object LoggerFactory : f_2 {
    /**
     * Only NoSuchMethodError selects the fallback; any other failure of the probe escapes object
     * initialization.
     */
    private val isSlf4jV2 = try {
        C9.e_2.l("version_check").d(Level.DEBUG)
        true
    } catch (e: NoSuchMethodError) {
        // fall back to compatible binding for 1.x
        C9.e_2.k(LoggerFactory::class.java).warn("falling back to SLF4J 1.x compatible binding")
        false
    }

    override fun a(name: String): e_2 {
        val nativeLogger = C9.e_2.l(name)
        return if (isSlf4jV2) {
            Slf4jLogger(nativeLogger)
        } else {
            a_2(nativeLogger)
        }
    }
}
