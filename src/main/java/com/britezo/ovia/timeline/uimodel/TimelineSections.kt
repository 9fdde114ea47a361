package com.britezo.ovia.timeline.uimodel

/**
 * Written for the build (missing in the first commit): a timeline response split in two, the
 * items that fill the header (the user's week) and the cards of the list, each in server order.
 */
class TimelineSections private constructor(
    val headerItems: MutableList<TimelineUiModel>,
    val listItems: MutableList<TimelineUiModel>
) {
    companion object {
        @JvmStatic
        fun create(headerItems: MutableList<TimelineUiModel>, listItems: MutableList<TimelineUiModel>) =
            TimelineSections(headerItems, listItems)
    }
}
