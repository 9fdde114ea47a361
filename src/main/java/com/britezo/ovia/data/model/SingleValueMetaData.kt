/*
 * A MetaData entry with no subPid: it is always passed to the base class as 0, so toMap never adds
 * "data_pid2". Data-class equality covers only pid, value and sourceType.
 */
package com.britezo.ovia.data.model

data class SingleValueMetaData(
    override val pid: Int,
    override val value: Any,
    override val sourceType: Int,
) : MetaData(pid, 0, value, sourceType) {

    /**
     * The parameter order matches create's call. The placement fields are assigned after the
     * primary constructor, so they override the base class's defaults.
     */
    constructor(
            sectionId: Int,
            blockId: Int,
            pid: Int,
            value: Any,
            sourceType: Int = 1,
            summaryString: String? = null,
            timestamp: String? = null,
    ) : this(pid, value, sourceType) {
        this.sectionId = sectionId
        this.blockId = blockId
        this.summaryString = summaryString
        this.timestamp = timestamp
    }
}
