/*
 * A MetaData entry that carries a positive subPid, which create builds when the entry is not
 * timed. Because it is a data class, equals, hashCode and copy use only pid, subPid, value and
 * sourceType, never the placement fields.
 */
package com.britezo.ovia.data.model

data class MultiValueMetaData(
    override val pid: Int,
    override val subPid: Int = 0,
    override val value: Any,
    override val sourceType: Int,
) : MetaData(pid, subPid, value, sourceType) {
    /**
     * The parameter order matches create's call. The base class's mutable fields are assigned
     * after the primary constructor runs, so the placement fields are set on top of default
     * values.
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
    ) : this(pid, subPid, value, sourceType) {
        this.sectionId = sectionId
        this.blockId = blockId
        this.summaryString = summaryString
        this.timestamp = timestamp
    }
}
