/*
 * Orders content tiles by ascending sortOrder.
 */
package com.dordevan.health.model

class ContentTileComparator : Comparator<ContentTile> {
    override fun compare(o1: ContentTile, o2: ContentTile): Int {
        return compareValues(o1.sortOrder, o2.sortOrder)
    }
}
