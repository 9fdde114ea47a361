/*
 * Holds the inputs for endpoint resolution, built through Builder and compared by value. The
 * constructor copies the builder's four fields once, so later changes to the builder do not affect
 * a built instance.
 */
package pinpoint.endpoints

class EndpointParameters private constructor(builder: Builder) {
    val endpoint: String? = builder.endpoint
    val region: String? = builder.region
    /**
     * The flags are typed as nullable, but requireNotNull makes build() throw
     * IllegalArgumentException if either was set to null; the builder defaults both to false.
     */
    val useDualStack: Boolean? =
        requireNotNull(builder.useDualStack) { "endpoint provider parameter #useDualStack is required" }
    val useFips: Boolean? =
        requireNotNull(builder.useFips) { "endpoint provider parameter #useFips is required" }

    companion object

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndpointParameters) return false
        if (endpoint != other.endpoint) return false
        if (region != other.region) return false
        if (useDualStack != other.useDualStack) return false
        if (useFips != other.useFips) return false
        return true
    }

    /**
     * Combines the same four fields that equals compares, with null counting as 0, so equal
     * instances hash equally.
     */
    override fun hashCode(): Int {
        var result = endpoint?.hashCode() ?: 0
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (useDualStack?.hashCode() ?: 0)
        result = 31 * result + (useFips?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = buildString {
        append("PinpointEndpointParameters(")
        append("endpoint=$endpoint,")
        append("region=$region,")
        append("useDualStack=$useDualStack,")
        append("useFips=$useFips)")
    }

    class Builder {
        var endpoint: String? = null
        var region: String? = null
        var useDualStack: Boolean? = false
        var useFips: Boolean? = false

        fun build(): EndpointParameters =
            EndpointParameters(this)
    }
}
