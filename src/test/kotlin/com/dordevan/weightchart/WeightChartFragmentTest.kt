package com.dordevan.weightchart

import android.view.View
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.PregnancyApplication
import com.github.mikephil.charting.charts.LineChart
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.PregnancyApiServer
import toolstest.Screens
import java.time.LocalDate

/**
 * The weight chart as the More menu opens it (FragmentHolderActivity, tag "WeightChartFragment"):
 * the weights logged on the server are plotted by day, and by week as the week's average.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PregnancyApplication::class)
class WeightChartFragmentTest {

    @Test
    fun plotsTheLoggedWeightsByDayAndTheirWeeklyAverages() {
        val account = Screens.signIn(server, "weight.chart@example.com")
        val today = LocalDate.now()
        val lmp = today.minusDays(70)
        Screens.app.preferences.setFirstTrimesterStartDate(lmp.toString())
        Screens.app.preferences.setPrePregnancyWeight(60.0)
        // The weight gain ranges the settings sync keeps (kg gained by the end of each trimester).
        Screens.app.preferences.weightGoals = com.britezo.ovia.model.WeightGoals(
            upperLimit = floatArrayOf(2f, 8f, 16f), lowerLimit = floatArrayOf(0.5f, 5f, 11f), goal = floatArrayOf(1f, 6.5f, 13.5f)
        )
        // Days 60, 67 and 68 of the pregnancy: weeks 8, 9 and 9.
        server.state.save(account, "19", mapOf(
            today.minusDays(10).toString() to 64.0,
            today.minusDays(3).toString() to 65.0,
            today.minusDays(2).toString() to 65.5,
        ))

        val holder = Screens.open("WeightChartFragment")
        val daily = holder.findViewById<LineChart>(R.id.weightChart)
        val weekly = holder.findViewById<LineChart>(R.id.trendChart)
        Screens.idleUntil("the charts") { daily.data != null && weekly.data != null }
        assertEquals(View.VISIBLE, holder.findViewById<View>(R.id.chartsContainer).visibility)

        val weights = daily.data.dataSets.single { it.label == holder.getString(R.string.weight_chart_weight) }
        assertEquals(listOf(60f to 64f, 67f to 65f, 68f to 65.5f), weights.entries.map { it.x to it.y })
        val averages = weekly.data.dataSets.single { it.label == holder.getString(R.string.weight_chart_weight) }
        assertEquals(listOf(64f, 65.25f), averages.entries.map { it.y })
        // The goal range is drawn beside them.
        assertNotNull(daily.data.dataSets.single { it.label == holder.getString(R.string.recommended_goal) }.entries.firstOrNull())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass @JvmStatic
        fun startServer() { server = PregnancyApiServer.startForApp() }

        @AfterClass @JvmStatic
        fun stopServer() { server.stopForApp() }
    }
}
