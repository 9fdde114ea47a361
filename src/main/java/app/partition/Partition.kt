/*
 * Groups a partition's named region configs, a region pattern and shared defaults.
 */
package app.partition

data class Partition (
    val id: String,
    val regions: Map<String,PartitionConfig>,
    val regionRegex: Regex,
    val baseConfig: PartitionConfig
)
