// TEMPORARY scratch fake
package com.britezo.ovia.timeline.datasource
class TimelineModel(val property: Int = 0)
