/*
 * Holds optional endpoint settings in which null means unset, so that configs can be layered.
 */
package app.partition

data class PartitionConfig (
    val name: String? = null,
    val dnsSuffix: String? = null,
    val dualStackDnsSuffix: String? = null,
    val supportsFIPS: Boolean? = null,
    val supportsDualStack: Boolean? = null ) {

    /**
     * Each field takes other's non-null value or keeps this one's, so a null other.dnsSuffix keeps
     * ours.
     */
    fun mergeWith(other: PartitionConfig): PartitionConfig = PartitionConfig(
        name = other.name ?: name,
        dnsSuffix = other.dnsSuffix ?: dnsSuffix,
        dualStackDnsSuffix = other.dualStackDnsSuffix ?: dualStackDnsSuffix,
        supportsFIPS = other.supportsFIPS ?: supportsFIPS,
        supportsDualStack = other.supportsDualStack ?: supportsDualStack
    )
}
