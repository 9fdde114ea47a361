package app.partition

/**
 * Exact region key wins, merged over base; else first regex match, then partition "aws", else
 * null.
 */
fun resolveConfig(partitions: List<Partition>, region: String?): PartitionConfig? {

    if (region == null)
        return null

    // first look for exact match
    val match = partitions.firstOrNull { partition -> region in partition.regions  }
    if(match != null)
        // Cannot be null: the region key was just found in this map.
        return match.baseConfig.mergeWith(match.regions[region]!!)

    // now test all conditional config matchers and choose the first one found
    val cond = partitions.firstOrNull { partition -> partition.regionRegex.matches(region) }
        ?: partitions.firstOrNull { partition -> partition.id == "aws" }

    return cond?.baseConfig
}
