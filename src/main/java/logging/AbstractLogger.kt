/*
 * Adapts a wrapped logger to the LogLevel-based interface it implements. Each level method first
 * asks c whether that level is enabled and only then calls msg, so message strings are never built
 * for disabled levels. Each method picks the logger call with or without the throwable depending
 * on whether one was passed.
 */
package logging

import C9.c_2
import aws.smithy.kotlin.runtime.telemetry.logging.LogLevel
import l2.e_2

abstract class AbstractLogger(protected val logger: c_2) : e_2 {

    /**
     * The when covers every LogLevel value without an else, so a new level would stop this
     * compiling until it is mapped.
     */
    override fun c(level: LogLevel): Boolean = when (level) {
        LogLevel.Trace -> logger.isTraceEnabled
        LogLevel.Debug -> logger.isDebugEnabled
        LogLevel.Info -> logger.isInfoEnabled
        LogLevel.Warning -> logger.isWarnEnabled
        LogLevel.Error -> logger.isErrorEnabled
    }

    override fun e(e: Throwable?, msg: () -> String) {
        if (!c(LogLevel.Trace)) return
        if (e != null) {
            logger.h(msg(), e)
        } else {
            logger.k(msg())
        }
    }

    override fun b(e: Throwable?, msg: () -> String) {
        if (!c(LogLevel.Debug)) return
        if (e != null) {
            logger.j(msg(), e)
        } else {
            logger.debug(msg())
        }
    }

    open fun logError(e: Throwable?, msg: () -> String) {
        if (!c(LogLevel.Error)) return
        if (e != null) {
            logger.error(msg(), e)
        } else {
            logger.error(msg())
        }
    }

    override fun a(e: Throwable?, msg: () -> String) {
        if (!c(LogLevel.Warning)) return
        if (e != null) {
            logger.warn(msg(), e)
        } else {
            logger.warn(msg())
        }
    }

    open fun logInfo(e: Throwable?, msg: () -> String) {
        if (!c(LogLevel.Info)) return
        if (e != null) {
            logger.g(msg(), e)
        } else {
            logger.info(msg())
        }
    }
}
