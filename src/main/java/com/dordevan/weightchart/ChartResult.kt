package com.dordevan.weightchart

import com.britezo.ovia.data.network.RestError

/** What [ChartRepository.fetchChartData] returns: the chart's series, or the error that stopped the load. */
class ChartResult internal constructor(internal val data: ChartModel?, val error: RestError?) {
    fun hasErrors(): Boolean = error != null
}
