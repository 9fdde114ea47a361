/*
 * Holds a data entry identified by pid and an optional subPid, with a value, source type and
 * placement fields (section, block, summary, timestamp). The placement fields are mutable, and
 * subclasses set them after construction. create picks the concrete subclass from the timed flag
 * and subPid. toDelete rebuilds the same entry with value 1. toMap flattens an entry into the
 * key-value form it is sent as.
 */
package com.britezo.ovia.data.model

sealed class MetaData(
    open val pid: Int,
    open val subPid: Int = 0,
    open val value: Any,
    open val sourceType: Int,
    open var timestamp: String? = null,
    var sectionId: Int = 0,
    var blockId: Int = 0,
    var summaryString: String? = null,
    var incompleteTimedEntry: Boolean = false,
) {

    /**
     * This is true only for a non-blank summary on an entry that is not flagged as an incomplete
     * timed entry.
     */
    fun hasSummary(): Boolean =
        summaryString != null && !summaryString!!.isBlank() && !incompleteTimedEntry

    companion object {
        fun create(
            pid: Int,
            subPid: Int = 0,
            value: Any,
            sourceType: Int = 1,
            timestamp: String? = null,
            sectionId: Int = 0,
            blockId: Int = 0,
            summaryString: String? = null,
            timed: Boolean = false,
            incompleteTimedEntry: Boolean = false,
        ): MetaData {
            // The timed flag is checked first, so a timed entry keeps its subPid but is never
            // built as a MultiValueMetaData. incompleteTimedEntry reaches only this branch.
            return if (timed) {
                TimedValueMetaData(
                    sectionId,
                    blockId,
                    pid,
                    subPid,
                    value,
                    sourceType,
                    summaryString,
                    timestamp,
                    incompleteTimedEntry
                )
            } else {
                // A subPid of 0 or less gives a single-value entry; for example, subPid 2 goes to
                // MultiValueMetaData and subPid 0 goes to SingleValueMetaData.
                if (subPid > 0) {
                    MultiValueMetaData(
                        sectionId,
                        blockId,
                        pid,
                        subPid,
                        value,
                        sourceType,
                        summaryString,
                        timestamp
                    )
                } else {
                    SingleValueMetaData(
                        sectionId,
                        blockId,
                        pid,
                        value,
                        sourceType,
                        summaryString,
                        timestamp
                    )
                }
            }
        }
    }

    /**
     * Arguments are passed positionally in create's order. The value becomes 1, the subclass kind
     * is kept through the timed flag, and incompleteTimedEntry resets to false.
     */
    fun toDelete(): MetaData =
        create(
            pid,
            subPid,
            1,
            sourceType,
            timestamp,
            sectionId,
            blockId,
            summaryString,
            this is TimedValueMetaData,
        )

    fun toMap(
        defaultTimestamp: String,
        value: Any = this.value
    ): Map<String, Any> {
        // sourceType and summaryString are not included. A null timestamp takes defaultTimestamp,
        // and "data_pid2" is added only when subPid > 0; with subPid 3 the map gets data_pid2=3.
        return mutableMapOf(
            "data_value" to value,
            "data_pid" to pid,
            "datetime" to (timestamp ?: defaultTimestamp),
            "block_id" to blockId,
            "section_id" to sectionId,
        ).apply {
            if (subPid > 0) {
                this["data_pid2"] = subPid
            }
        }
    }
}
