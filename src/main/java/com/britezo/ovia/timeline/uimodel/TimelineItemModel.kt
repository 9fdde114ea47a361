package com.britezo.ovia.timeline.uimodel

/**
 * Written for the build (missing in the first commit): the model of the timeline's header row
 * (a pregnancy app's [com.dordevan.pregnancy.model.TimelineHeader]), which the adapter binds to its
 * header holder.
 */
interface TimelineItemModel
