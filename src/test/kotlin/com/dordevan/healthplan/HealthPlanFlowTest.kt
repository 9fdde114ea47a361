/*
 * Drives HealthPlanViewModel without any views, using a HealthPlanRepository over the app's own
 * rest service and server data seeded for a freshly signed-up account. After init(), each step
 * waits by polling the view model's state until it holds a ContentState of type StageOne, idling
 * the main looper between checks. After the continue actions, the test reads the last value the
 * server stored under each key to see what was sent.
 */
package com.dordevan.healthplan

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.main.BaseApplication
import com.britezo.ovia.model.enums.EmploymentType
import com.britezo.ovia.viewmodel.ScreenState
import com.dordevan.healthplan.data.model.Insurance
import com.dordevan.healthplan.data.repository.HealthPlanRepository
import com.dordevan.healthplan.viewmodel.HealthPlanViewModel
import com.dordevan.healthplan.viewmodel.StageOne
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.PregnancyApiServer

/**
 * The health plan's first stage through the app's own REST service against the stub server: the
 * states and plans come from the server, a plan without an employer is refused, and the chosen
 * plan and employer are saved on the server.
 */
@RunWith(RobolectricTestRunner::class)
class HealthPlanFlowTest {

    @Test
    fun stageOneRefusesAMissingEmployerThenSavesThePlanOnTheServer() {
        val app = BaseApplication.getInstance()
        val (account, token) = server.state.signUp("plan.member@example.com", "Bump-2-Baby!", "US", 1)
        app.preferences.accessToken = token
        // What the server offers this account: the states, and the plans of a state.
        server.state.save(account, "1116", mapOf("MA" to "Massachusetts", "RI" to "Rhode Island"))
        server.state.save(account, "1079", listOf(mapOf("id" to 1, "name" to "Other"), mapOf("id" to 7, "name" to "Blue Plan")))

        // Built with an empty SavedStateHandle; init() must run before any stage one state can be
        // awaited.
        val viewModel = HealthPlanViewModel(HealthPlanRepository(app.restService), app.preferences, SavedStateHandle())
        viewModel.init()
        val selection = awaitStageOne(viewModel)
        // The plans must keep the server's order.
        assertEquals(listOf("Other", "Blue Plan"), selection.insurances.map { it.label })

        // Employed but no plan and no employer: both are flagged and nothing is sent.
        viewModel.onEmploymentTypeSelected(EmploymentType.EMPLOYED, "None")
        viewModel.onStageOneContinue()
        val flagged = awaitStageOne(viewModel).insuranceInfo
        assertTrue(flagged.getEmployerId().hasError && flagged.getInsuranceId().hasError)
        assertTrue(server.state.entries(account, "227").isEmpty())

        viewModel.onInsuranceSelected(Insurance(7, "Blue Plan"))
        viewModel.onEmployerSelected("Acme", 42)
        viewModel.onStageOneContinue()
        // Polls until an entry appears under "227", then reads only the last entry of each key, so
        // earlier entries under the same key do not affect the checks.
        idleUntil { server.state.entries(account, "227").isNotEmpty() }
        assertEquals(42, (server.state.entries(account, "227").last().second as Number).toInt())
        assertEquals(7, (server.state.entries(account, "513").last().second as Number).toInt())
        assertEquals("MA", server.state.entries(account, "527").last().second)
        assertEquals(1, (server.state.entries(account, "310").last().second as Number).toInt())
        // The chosen employer id is also kept in the local preferences.
        assertEquals(42, app.preferences.insuranceInfo.employerId)
    }

    /**
     * Waits until the state is StageOne content, then returns its selection; the cast throws if
     * the state is no longer StageOne when it is read.
     */
    private fun awaitStageOne(viewModel: HealthPlanViewModel): com.dordevan.healthplan.viewmodel.InsuranceSelection {
        idleUntil { ((viewModel.state.value as? ScreenState.ContentState)?.type is StageOne) }
        return ((viewModel.state.value as ScreenState.ContentState).type as StageOne).value
    }

    /**
     * Polls for up to 15 seconds, idling the main looper and sleeping 10 ms on each round so
     * background work can post back; the final assert checks once more, so a condition met right
     * at the deadline still passes.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", condition())
    }

    companion object {
        private lateinit var server: PregnancyApiServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // One stub server for the class, started before all its tests and stopped after them.
            server = PregnancyApiServer.startForApp()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stopForApp()
        }
    }
}
