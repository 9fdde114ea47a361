/*
 * Adds level-specific log builders to AbstractLogger by mapping the LogLevel through LevelMapper
 * and wrapping the result in LogBuilderAdapter.
 */
package logging

import C9.c_2
import aws.smithy.kotlin.runtime.telemetry.logging.LogLevel
import l2.d_2

/**
 * Logger implementation for SLF4J (Java)
 */
public class Slf4jLogger public constructor(logger: c_2) : AbstractLogger(logger) {

    override fun d(level: LogLevel): d_2 =
        LogBuilderAdapter(logger.d(LevelMapper.toSlf4j(level)))
}
