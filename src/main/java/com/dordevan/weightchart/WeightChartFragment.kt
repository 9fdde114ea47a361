/*
 * Shows two line charts, daily and weekly, behind tabs that switch a ViewSwitcher child by tab
 * position. Both charts are drawn from ChartViewModel's state flow, which is collected on the view
 * lifecycle. A content state hides the retry view and replots both charts, and an error state
 * hides the charts and shows the error message with a retry that reloads. The binding exists only
 * between onCreateView and onDestroyView, and render ignores states that arrive without it.
 */
package com.dordevan.weightchart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.main.BaseApplication
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.pregnancy.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import weightchart.binding.WeightChartBinding

/**
 * The weight chart: the daily weights and the weekly averages, each drawn over its goal range
 * (goal, upper and lower limit), as [ChartViewModel] loads them. The tabs switch between the two.
 */
class WeightChartFragment : WeightChartFragmentBase() {

    private val viewModel: ChartViewModel by viewModels {
        viewModelFactory {
            initializer {
                val app = BaseApplication.getInstance()
                ChartViewModel(ChartRepository(app.restService, app.preferences))
            }
        }
    }

    private var binding: WeightChartBinding? = null

    override fun getScreenName(): String = "WeightChartFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        requireActivity().setTitle(R.string.weight_trend)
        return WeightChartBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        with(binding.tabLayout) {
            addTab(newTab().setText(R.string.daily))
            // The weekly tab starts selected, with the switcher on its chart.
            addTab(newTab().setText(R.string.weekly), true)
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Tab positions are used directly as switcher child indexes: daily 0, weekly
                    // 1.
                    binding.viewSwitcher.displayedChild = tab.position
                }

                override fun onTabUnselected(tab: TabLayout.Tab) = Unit

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
            })
        }
        // Set here because the weekly tab was selected while it was added, before the listener
        // existed, so no callback moved the switcher.
        binding.viewSwitcher.displayedChild = 1
        binding.emptyContentView.setOnRetryClickListener { viewModel.loadData() }
        // Collecting in the view lifecycle scope stops collection when the view is destroyed; each
        // new view starts its own collector.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { render(it) }
        }
        // The load starts after the collector is in place, and runs again each time a view is
        // created.
        viewModel.loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun render(state: ScreenState) {
        val binding = binding ?: return
        when (state) {
            is ScreenState.ContentState -> {
                // The content type is taken to be ChartContentType; any other type throws a
                // ClassCastException.
                val data = (state.type as ChartContentType).chartData
                binding.emptyContentView.visibility = View.GONE
                binding.chartsContainer.visibility = View.VISIBLE
                plot(binding.weightChart, data.dailyWeight, data.dailyGoalSeries)
                plot(binding.trendChart, data.weeklyAverage, data.weeklyGoalSeries)
            }
            is ScreenState.ErrorState -> {
                binding.chartsContainer.visibility = View.GONE
                binding.emptyContentView.visibility = View.VISIBLE
                binding.emptyContentView.setTexts(
                    getString(R.string.weight_trend),
                    state.error.getDisplayMessage(requireContext())
                )
            }
            else -> Unit
        }
    }

    private fun plot(chart: LineChart, weights: List<Entry>, goals: Map<Int, List<Entry>>) {
        val context = requireContext()
        // Entries are sorted by x because the chart library expects ascending x, and a missing
        // goal key yields an empty series instead of null.
        fun line(entries: List<Entry>?, label: Int, color: Int) =
            LineDataSet(entries.orEmpty().sortedBy { it.x }, getString(label)).apply {
                setColor(ContextCompat.getColor(context, color))
            }
        // The datasets are drawn in list order, so the weight line is drawn last and sits on top.
        // Keys 2 and 3 are the upper and lower limits, and key 1 is the goal.
        chart.data = LineData(
            line(goals[2], R.string.weight_chart_upper_limit, R.color.weight_chart_limit),
            line(goals[3], R.string.weight_chart_lower_limit, R.color.weight_chart_limit),
            line(goals[1], R.string.recommended_goal, R.color.weight_chart_goal),
            line(weights, R.string.weight_chart_weight, R.color.weight_chart_weight),
        )
    }
}
