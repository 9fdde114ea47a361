/*
 * Chart marker that shows the highlighted entry's y value to one decimal place (62.47 shows as
 * 62.5) and sits centred above the touched point.
 */
package com.dordevan.weightchart

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import java.text.DecimalFormat
import com.britezo.pregnancy.R

private class WeightMarkerView(context: Context) : MarkerView(context, WeightChartResourceIds.chartItemLayoutId) {

    private val valueLabel: TextView = findViewById(R.id.valueLabel)
    private val decimalFormat = DecimalFormat("0.0")

    override fun getOffset(): MPPointF {
        // Shifting left by half the width and up by the full height puts the marker's bottom
        // centre on the point.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        valueLabel.text = decimalFormat.format(e.y)
        super.refreshContent(e, highlight)
    }
}
