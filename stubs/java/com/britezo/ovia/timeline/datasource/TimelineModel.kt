// TEMPORARY scratch (core-app local compile check), unlisted, removed right after
package com.britezo.ovia.timeline.datasource
class TimelineModel
