/*
 * Shows a Compose screen with a toolbar and a navigation host, where the current route decides the
 * title, the toolbar actions and what Back does. The nav controller is created inside setContent
 * and shared in three ways: with the back-press callback, with the toolbar actions, and through
 * LocalNavController. On the "TESTS" route, both Save and Back pop that screen instead of leaving.
 * Otherwise Save and Delete go to the activity-scoped AppointmentViewModel. When this activity is
 * its task's root, leaving starts the notification intent first, so the app still has a screen to
 * show.
 */
package com.dordevan.doctorappointment.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.app.TaskStackBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dordevan.branding.theme.LocalActivity
import com.dordevan.branding.theme.LocalNavController
import com.dordevan.branding.theme.screenEnterTransition
import com.dordevan.branding.theme.screenExitTransition
import com.dordevan.branding.theme.views.IconAction
import com.dordevan.branding.theme.views.PageWithToolbar
import com.dordevan.doctorappointment.R
import com.dordevan.doctorappointment.data.model.Appointment
import com.dordevan.doctorappointment.navigation.appointmentNavGraph
import com.dordevan.doctorappointment.viewmodel.AppointmentViewModel
import com.britezo.ovia.theme.AppTheme
import com.britezo.ovia.ui.activity.DataChangeActivity
import app.main.BaseApplication
import app.util.toUtcEpochMillis
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import java.time.LocalDateTime

class AppointmentActivity : AppointmentBaseActivity() {

    private val viewModel: AppointmentViewModel by viewModels()

    @Composable
    private fun ScreenNavHost(navHostController: NavHostController) {
        val navController = navHostController
        NavHost(
            navController = navController,
            startDestination = "appointmentNavRoute",
            modifier = Modifier.fillMaxSize(),
            enterTransition = { screenEnterTransition() },
            exitTransition = { screenExitTransition() },
            builder = {
                appointmentNavGraph()
            }
        )
    }

    /**
     * Rebuilt on each recomposition from the current route. For example, in edit mode on
     * "APPOINTMENT" the list is [delete, save], but on "TESTS" it is only [save].
     */
    private fun getToolbarActions(navController: NavHostController, currentRoute: String): PersistentList<IconAction> {
        val actions = mutableListOf<IconAction>()
        if (viewModel.isEditMode && currentRoute == "APPOINTMENT") {
            actions.add(IconAction(R.drawable.ic_delete, getString(R.string.delete), viewModel::onDeleteClicked))
        }
        actions.add(
            IconAction(
                R.drawable.ic_save,
                getString(R.string.save)) {
                // Save on "TESTS" only returns to the previous destination and never calls
                // onSaveClicked.
                if (currentRoute == "TESTS") {
                    navController.popBackStack()
                } else {
                    viewModel.onSaveClicked()
                }
            }
        )
        // Converted to an immutable list for the toolbar.
        return actions.toPersistentList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navController = rememberNavController()
            // Before the NavHost has put an entry on the back stack, the route is null, so it
            // falls back to "APPOINTMENT". The toolbar then shows the appointment title and
            // actions.
            val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route ?: "APPOINTMENT"
            // Keyed on Unit, so the callback is registered once when this composition starts
            // rather than on every recomposition.
            LaunchedEffect(Unit) {
                onBackPressedDispatcher.addCallback(
                    this@AppointmentActivity,
                    object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            when {
                                navController.currentDestination?.route == "TESTS" -> {
                                    navController.popBackStack()
                                }

                                // As task root, pressing Back builds a fresh task from the
                                // notification intent, stamped with the current time in UTC epoch
                                // millis. This activity is not finished in this branch.
                                isTaskRoot -> {
                                    val notificationIntent = BaseApplication.getInstance().createNotificationIntent(
                                        this@AppointmentActivity,
                                        LocalDateTime.now().toUtcEpochMillis()
                                    )
                                    TaskStackBuilder.create(this@AppointmentActivity).addNextIntent(notificationIntent).startActivities()
                                }

                                else -> {
                                    // Disabling the callback before re-dispatching lets the
                                    // dispatcher fall through to the default back handling. Left
                                    // enabled, the dispatcher would call this same callback again
                                    // without end.
                                    isEnabled = false
                                    onBackPressedDispatcher.onBackPressed()
                                }
                            }
                        }
                    }
                )
            }

            AppTheme {
                CompositionLocalProvider(
                    LocalActivity provides this,
                    LocalNavController provides navController,
                ) {
                    PageWithToolbar(
                        screenTitle = stringResource(id = if (currentRoute == "TESTS") R.string.tests else R.string.appointment),
                        closePage = { onBackPressedDispatcher.onBackPressed() },
                        actions = getToolbarActions(navController, currentRoute),
                        content = {
                            ScreenNavHost(navController)
                        }
                    )
                }
            }
        }
    }

    companion object {

        fun createIntent(context: Context?, appointment: Appointment?, isEditMode: Boolean): Intent {
            return Intent(context, AppointmentActivity::class.java).apply {
                // The appointment and the edit flag are stored under the keys "data" and
                // "edit_mode". A null appointment is still put under "data".
                putExtra("data", appointment)
                putExtra("edit_mode", isEditMode)
            }
        }
    }

    fun finishWithDateTime(dateTime: LocalDateTime) {
        // When this activity is the task root, the notification intent is started before finish()
        // so the task does not end up with no screen.
        if (isTaskRoot) {
            startActivity(BaseApplication.getInstance().createNotificationIntent(this, dateTime.toUtcEpochMillis()))
        }
        // Broadcasts the changed date and time. The last argument is true only when this activity
        // is not the task root.
        DataChangeActivity.broadcastEntryChanged(this, dateTime, -1, !isTaskRoot)
        finish()
    }
}
