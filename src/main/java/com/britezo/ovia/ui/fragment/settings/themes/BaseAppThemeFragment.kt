/*
 * Base fragment for the app theme screen: it lists theme options in a RecyclerView through an
 * adapter the subclass creates and saves the selection from a menu item. Saving builds an
 * Updatable, sends it on the main-thread scope via runNetworkRequest, and passes a successful
 * response to onPropertiesUpdated. That method stores the theme and either finishes the activity
 * or goes back. The lateinit adapter and progress toggle are set in onViewCreated and must exist
 * before the menu or any request callback uses them.
 */
package com.britezo.ovia.ui.fragment.settings.themes

import android.content.Intent
import android.os.Bundle
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.AppPreferences
import app.main.BaseApplication
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.network.update.Updatable
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.ui.fragment.BaseOviaFragment
import com.britezo.ovia.ui.fragment.NetworkingDelegate
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggleHelper
import com.britezo.ovia.utils.ExceptionReporter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.britezo.pregnancy.R
import com.google.android.material.snackbar.Snackbar
import com.britezo.ovia.ui.view.OviaSnackbar
import timber.log.Timber

abstract class BaseAppThemeFragment : BaseOviaFragment(), NetworkingDelegate {

    protected open val configuration: AppPreferences = BaseApplication.getInstance().preferences

    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    protected lateinit var appThemeAdapter: ThemeOptionsAdapter
    private lateinit var toggle: ProgressToggleHelper

    override fun getScreenName(): String = "AppThemeFragment"

    protected abstract fun onFinished()

    protected abstract val themeResIds: SparseIntArray

    override fun onStatusReceived(status: Int, data: Intent) {
        // When the received status equals 22, the adapter selection is restored from themeResIds.
        if (status == 22) {
            submitThemes()
        }
    }

    private fun submitThemes() {
        appThemeAdapter.restoreSelection(themeResIds)
    }

    override fun onError(e: Exception) {
        toggle.state = ProgressShowToggle.State.ERROR
        Timber.d(e)
        ExceptionReporter.report(e)
    }

    override fun setLoading(enabled: Boolean) {
        toggle.state = if (enabled) {
            ProgressShowToggle.State.CONTENT
        } else {
            ProgressShowToggle.State.PROGRESS
        }
    }

    protected open fun onPropertiesUpdated(response: PropertiesStatus) {
        // Preferences are written before the activity check, so the theme and reset flag persist
        // even if the activity is already gone.
        val containsAccountReset = response.contains(171)
        if (containsAccountReset) {
            configuration.setAppColorTheme(appThemeAdapter.getSelection(171))
            configuration.setAccountReset(true)
        }
        // Stop here when there is no activity or it is destroyed or finishing, since
        // requireActivity throws when the fragment is detached.
        if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true) {
            return
        }
        requireActivity().invalidateOptionsMenu()
        // With 171 in the response, the activity finishes with a fade and onFinished runs.
        // Otherwise the screen is popped with a back press.
        if (containsAccountReset) {
            val activity = requireActivity()
            activity.finish()
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            onFinished()
        } else {
            requireActivity().onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_settings, menu)
        val save = menu.findItem(R.id.menuItem)
        // Save is disabled while the toggle shows PROGRESS, and invalidateOptionsMenu re-runs this
        // to refresh it.
        save.isEnabled = toggle.state != ProgressShowToggle.State.PROGRESS
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recycler, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuItem) {
            val updatable = buildUpdatable()
            // A null Updatable means nothing is sent, yet the item still counts as handled.
            if (updatable == null) {
                return true
            }

            requireActivity().invalidateOptionsMenu()
            runNetworkRequest {
                val response = BaseApplication.getInstance().restService.updateDataCoroutine(updatable)
                if (response.isSuccess) {
                    onPropertiesUpdated(response)
                } else {
                    // On failure, the menu is refreshed, the adapter selection is restored from
                    // themeResIds and a short error snackbar is shown.
                    requireActivity().invalidateOptionsMenu()
                    submitThemes()
                    OviaSnackbar.makeSnackbar(activity, getString(R.string.network_error_message), Snackbar.LENGTH_SHORT).show()
                }
            }

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(R.string.app_theme)

        toggle = ProgressToggleHelper(activity, view)

        val list = view.findViewById<RecyclerView>(R.id.recyclerView)

        list.layoutManager = LinearLayoutManager(activity)

        val animator = list.itemAnimator
        animator?.changeDuration = 0
        list.setHasFixedSize(true)

        // The adapter is created here, so submitThemes, applyTheme and the save path depend on
        // onViewCreated having run.
        this@BaseAppThemeFragment.appThemeAdapter = createAdapter()

        list.adapter = appThemeAdapter

        submitThemes()
    }

    protected abstract fun createAdapter(): ThemeOptionsAdapter

    /**
     * Builds a fresh Theme from the stored style for properties and resolves its colors into the
     * reused TypedValue. The activity must contain a Toolbar with id toolbar.
     */
    protected fun applyTheme(properties: Int) {
        val tv = TypedValue()
        val newTheme = resources.newTheme()
        newTheme.applyStyle(
            (configuration.getStoredTheme(properties)),
            true
        )
        // colorPrimaryDark becomes the status bar color.
        newTheme.resolveAttribute(R.attr.colorPrimaryDark, tv, true)
        requireActivity().window.statusBarColor = tv.data

        // The toolbar background is set directly from the resolved theme color
        newTheme.resolveAttribute(R.attr.colorPrimary, tv, true)
        requireActivity().findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(tv.data)
        appThemeAdapter.applyTheme(newTheme)
    }

    /**
     * The default update carries one basic timestamp property under key "171" holding the
     * adapter's selection for 171. Subclasses may override this or return null to skip the
     * request.
     */
    protected open fun buildUpdatable(): Updatable? {
        return UpdatableBuilder.Builder()
            .addBasicTimestampProperty("171", appThemeAdapter.getSelection(171))
            .build()
    }

    companion object
}
