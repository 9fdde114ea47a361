/*
 * Holds one timed metadata value and passes its core fields to the MetaData base. The secondary
 * constructor also sets section, block, summary and incomplete-entry fields that the base class
 * declares.
 */
package com.britezo.ovia.data.model

data class TimedValueMetaData(
    override val pid: Int,
    override val subPid: Int = 0,
    override val value: Any,
    override val sourceType: Int,
    override var timestamp: String?
) : MetaData(pid, subPid, value, sourceType, timestamp) {
    /**
     * Calls the primary constructor first, then assigns the extra inherited fields; unlike the
     * primary one, sourceType here defaults to 1.
     */
    constructor(
        sectionId: Int,
        blockId: Int,
        pid: Int,
        subPid: Int = 0,
        value: Any,
        sourceType: Int = 1,
        summaryString: String? = null,
        timestamp: String? = null,
        incomplete: Boolean = false
    ) : this(pid, subPid, value, sourceType, timestamp) {
        this.sectionId = sectionId
        this.blockId = blockId
        this.summaryString = summaryString
        this.timestamp = timestamp
        this.incompleteTimedEntry = incomplete
    }
}
