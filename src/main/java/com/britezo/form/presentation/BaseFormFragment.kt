/*
 * Hosts a form as a single RecyclerView list and implements the view side of the form: the
 * pickers, dialogs, snackbars, scrolling and focus handling that the form logic calls. Each
 * subclass supplies a formModel. onViewCreated takes the title, options menu and adapter from that
 * model, so those members are usable only after that point. Scrolling to a focusable row records a
 * pending position. The scroll listener then turns that position into a FocusPreDrawListener,
 * which moves focus onto the row once it is drawn. Photo picking is handed to MediaContentPicker,
 * which receives this fragment's activity results.
 */
package com.britezo.form.presentation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.britezo.ovia.application.AppConfiguration
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.ui.dialogs.AlertDialogListener
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.BrandedManualEntryDialog
import com.britezo.ovia.ui.dialogs.DataPrivacyDialog
import com.britezo.ovia.ui.dialogs.HeightPickerDialog
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.dialogs.TextInputListener
import com.britezo.ovia.ui.dialogs.WeightPickerDialog
import com.britezo.ovia.ui.dialogs.WeightPickerMode
import com.britezo.ovia.ui.dialogs.builders.DataPrivacyBuilders
import com.britezo.ovia.ui.fragment.BaseFragment
import com.britezo.ovia.ui.fragment.FragmentMenu
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.ui.utils.ProgressToggle
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.MediaContentPicker
import com.britezo.ovia.utils.ProfilePictureUploader
import com.britezo.ovia.utils.error.ActivityErrorHandler

import java.time.LocalDate

import accessibility.AccessibilityUtils
import analytics.AnalyticsTracker
import databinding.FragmentBaseFormBinding
import dateutils.toEpochMillis
import dateutils.toLocalDate
import focus.FocusUtils
import helpers.FormHelper
import model.FocusableItem
import snackbar.SnackbarFactory
import text.TextTemplate
import validation.InputValidator

/**
 * Subclasses that upload photos must override onPhotoPathReceived and onUploadUnsupported, because
 * the versions here throw.
 */
abstract class BaseFormFragment : BaseFragment(), FormView,
    ProfilePictureUploader, MediaContentPicker.Callback {
    /**
     * Read once in onViewCreated. A subclass must be able to return it by then.
     */
    abstract val formModel: FormModel

    /**
     * Assigned from formModel in onViewCreated. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FormAdapter
    lateinit var fragmentMenu: FragmentMenu
    /**
     * tracker and config are not assigned in this class. config is read by the export, disclosure
     * and hasValidConfig calls, so it must be set before any of them runs.
     */
    lateinit var tracker: AnalyticsTracker
    lateinit var config: AppConfiguration

    private var _binding: FragmentBaseFormBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window, checkNotNull throws
     * IllegalStateException, for example from notifyItemChangedSafely or a dialog close listener
     * that runs after the view is gone.
     */
    private val binding get() = checkNotNull(_binding)

    lateinit var toggle: ProgressToggle
    lateinit var helper: FormHelper
    lateinit var mediaContentPicker: MediaContentPicker

    // Adapter position whose view should take focus once it has been scrolled into place
    private var pendingFocusPosition = RecyclerView.NO_POSITION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu, so only this form's menu is shown.
        menu.clear()
        fragmentMenu.inflateMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentBaseFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep a destroyed view hierarchy alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the toggle and RecyclerView setup below, because both use adapter.
        with(formModel) {
            activity?.setTitle(provideTitle())
            fragmentMenu = provideMenu()
            adapter = provideAdapter()
        }

        // The toggle switches between a progress state and the recycler_view content. Retrying
        // reloads the adapter's data.
        toggle = ProgressToggle(activity, view, R.id.recycler_view)
        toggle.setErrorHandler(
            ActivityErrorHandler(
                requireActivity()
            )
        )
        toggle.setOnRetryListener {
            adapter.loadData()
        }
        with(binding.recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Runs on every scroll but acts only when scrollToItem has left a position. If
                    // the row has no view holder yet, the position is still cleared, so that focus
                    // request is dropped.
                    if (pendingFocusPosition != RecyclerView.NO_POSITION) {
                        val vh =
                            recyclerView.findViewHolderForAdapterPosition(pendingFocusPosition)

                        vh?.itemView?.let { itemView ->
                            itemView.viewTreeObserver?.addOnPreDrawListener(
                                FocusPreDrawListener(
                                    itemView,
                                    this@with
                                )
                            )
                        }
                        // Cleared at once so later scroll events do not add a second listener for
                        // the same row.
                        pendingFocusPosition = RecyclerView.NO_POSITION
                    }
                }
            })
        }
        // The adapter is attached before loadData, so loaded items have a list to appear in.
        binding.recyclerView.adapter = adapter
        adapter.loadData()
        mediaContentPicker =
            MediaContentPicker(this)
        mediaContentPicker.register()
        helper = FormHelper(
            requireContext(), this
        )
    }

    override fun onStart() {
        super.onStart()
        // The adapter follows the fragment's start and stop.
        adapter.onStart()
    }

    override fun onStop() {
        super.onStop()
        adapter.onStop()
        // Cancels every pending upload on the shared AwsPhotoUpload instance whenever the fragment
        // stops.
        AwsPhotoUpload.getInstance(requireContext()).cancelAll()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return fragmentMenu.onMenuItemSelected(item)
    }

    override fun handleBackPress(): Boolean = adapter.handleBackPress()

    /**
     * Runs FormView's default onRefresh. onRefresh below goes through this method, so a subclass
     * can change refreshing by overriding only refreshContent.
     */
    open fun refreshContent() = super<FormView>.onRefresh()

    override fun showErrorSnackbar() {
        SnackbarFactory.make(
            view, NetworkUtils.getGeneralizedErrorMessage(
                requireContext()
            ), Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun notifyItemChangedSafely(index: Int) {
        // Notifying the adapter during a layout pass throws IllegalStateException. In that case
        // the change is skipped, not queued.
        if (!binding.recyclerView.isComputingLayout) {
            adapter.notifyItemChanged(index)
        }
    }

    override fun scrollToItem(index: Int) {
        // Only FocusableItem rows get focus moved to them. For example, scrollToItem(4) on a
        // focusable row sets pendingFocusPosition to 4, and the scroll listener uses it once the
        // list moves.
        if (adapter.itemAt(index) is FocusableItem) {
            pendingFocusPosition = index
        }
        binding.recyclerView.scrollToPosition(index)
    }

    override fun updateItems(viewModels: List<*>) {
        adapter.setItems(viewModels)
    }

    override fun getViewTypeAt(position: Int) = adapter.getViewTypeAt(position)

    override fun filterProperties(properties: List<*>): List<*> {
        return adapter.filterProperties(properties)
    }

    override fun onPhotoPathReceived(path: String) {
        // Fails unless the subclass overrides it.
        throw Exception("Fragment must implement ProfilePictureUploader methods")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the picker, which decides whether the request was its own. super is
        // not called.
        mediaContentPicker.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRefresh() {
        refreshContent()
    }

    override fun pickPhoto() = mediaContentPicker.pickPhoto()

    override fun clearPhoto() = mediaContentPicker.clearPhoto()

    override fun onUploadUnsupported() {
        throw Exception("Fragment must implement ProfilePictureUploader methods")
    }

    /**
     * true shows the list content. false shows the progress state.
     */
    override fun showContentState(show: Boolean) = toggle.setState(
        if (show) {
            ProgressShowToggle.State.CONTENT
        } else {
            ProgressShowToggle.State.PROGRESS
        }
    )

    override fun showDatePicker(
        title: String,
        initDate: LocalDate,
        listener: (LocalDate) -> Unit
    ) {
        // The initial date is passed as epoch milliseconds at the start of that day. The picked
        // value is turned back into a LocalDate before it reaches the caller.
        BrandedDatePickerDialog(
            title = title,
            selection = initDate.atStartOfDay().toEpochMillis(),
            listener = {
                listener(it.toLocalDate())
            }
        ).build().show(childFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * value must parse as a float, or toFloat throws NumberFormatException before the dialog is
     * built.
     */
    override fun showHeightPicker(value: String, listener: HeightPickerDialog.OnHeightSetListener) = with(
        HeightPickerDialog.newInstance(value.toFloat())
    ) {
        setListener(listener)
        show(this@BaseFormFragment.childFragmentManager, "height_picker")
    }

    /**
     * The value is taken as pounds, in adult mode. As with height, a non-numeric string throws.
     */
    override fun showWeightPicker(value: String, listener: WeightPickerDialog.OnWeightSetListener) = with(
        WeightPickerDialog
            .newInstance(
                mode = WeightPickerMode.ADULT,
                weightLb = value.toFloat()
            )
    ) {
        setListener(listener)
        show(this@BaseFormFragment.childFragmentManager, "weight_picker")
    }

    override fun showTextInputDialog(
        title: String,
        value: String,
        validate: InputValidator?,
        maxLength: Int,
        listener: TextInputListener
    ) {
        // The title is also used as the dialog message. A null validator is passed on as it is.
        BrandedManualEntryDialog.Builder(
            title = title,
            message = title,
            initValue = value,
            maxInputLength = maxLength
        )
            .build()
            .also {
                it.setValidator(validate)
                it.setOnTextEnteredListener { newValue ->
                    listener.onTextEntered(newValue)
                }
            }.show(
                childFragmentManager,
                "BrandedManualEntryDialog"
            )
    }

    /**
     * The invalid_titles placeholder in the message is filled with the given titles. The secondary
     * button carries the update label and the primary the cancel label, and both report to
     * listener.
     */
    override fun showInvalidPropertiesDialog(invalidPropertyTitles: String, listener: AlertDialogListener) = OviaAlertDialog
        .Builder()
        .setTitle(getString(R.string.generic_error_title))
        .setMessage(
            TextTemplate.from(
                resources,
                R.string.invalid_fields_detected_msg
            )
                .put("invalid_titles", invalidPropertyTitles)
                .format()
                .toString()
        )
        .setSecondaryButtonText(getString(R.string.data_consent_update))
        .setPrimaryButtonText(getString(R.string.data_consent_cancel))
        .setListener(listener)
        .build()
        .show(
            childFragmentManager,
            "OviaAlertDialog"
        )

    override fun showDataSavedDialog(position: Int) {
        // A single-button notice. When it closes, focus goes back to the row at position.
        val dialog = OviaAlertDialog.Builder()
            .setMessage(getString(R.string.data_updated_msg))
            .setPrimaryButtonText(
                getString(
                    R.string.continue_lbl
                )
            )
            .setSingleButton()
        with(dialog) {
            setOnCloseListener { _ ->
                if (position != RecyclerView.NO_POSITION) {
                    binding.recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.also {
                        // Input focus is requested at once. FocusUtils then requests focus again
                        // only while TalkBack is on.
                        it.requestFocus()
                    }?.also { node ->
                        FocusUtils.requestFocusWhen(
                            node
                        ) { AccessibilityUtils.isTalkbackEnabled(context) }
                    }
                }
            }

            build()
        }.show(childFragmentManager, "OviaAlertDialog")
    }

    override fun showExportDataDialog(listener: DataPrivacyDialog.Listener) {
        // The export dialog is built with the user's email from config.
        DataPrivacyBuilders.exportData(
            listener,
            config.userEmail,
            requireContext()
        )
            .build()
            .show(childFragmentManager, "ExportDataDialog")
    }

    override fun hasValidConfig(): Boolean {
        // Checks the config that was set on this fragment.
        return AppUtils.hasValidConfig(config)
    }

    override fun dismissKeyboard() {
        AppUtils.hideKeyboard(requireActivity())
    }

    override fun showDataDisclosure() {
        DataPrivacyBuilders
            .dataDisclosure()
            .build()
            .show(childFragmentManager, "DataDisclosureDialog")
    }

    override fun showDataDisclosureWithListener(listener: DataPrivacyDialog.Listener) {
        DataPrivacyBuilders
            .dataDisclosureWithListener(
                listener,
                config.userEmail,
                requireContext()
            )
            .build()
            .show(
                childFragmentManager,
                "DataDisclosureDialog"
            )
    }

    override fun navigateBack() {
        // Does nothing once the fragment is detached, because activity is then null.
        activity?.onBackPressed()
    }

    // Moves focus to the item, retrying until it holds focus or has been laid out or detached
    private class FocusPreDrawListener(private val itemView: View, private val recyclerView: RecyclerView) :
        ViewTreeObserver.OnPreDrawListener {
        // The observer this listener is added to; itemView's own observer changes once it detaches
        private val observer = itemView.viewTreeObserver

        /**
         * Always returns true, so the frame is drawn. The listener runs again each frame until it
         * removes itself.
         */
        override fun onPreDraw(): Boolean {
            if (!itemView.isAttachedToWindow) {
                // A detached row can no longer take focus, so the retries stop.
                removeSelf()
                return true
            }
            // Focus is requested on every pass until one of the stop conditions below holds.
            FocusUtils.requestFocus(itemView)
            val isTalkbackEnabled = AccessibilityUtils.isTalkbackEnabled(recyclerView.context)
            // With TalkBack on, accessibility focus ends the retries; otherwise input focus
            // does. Retries also end once the view is laid out, as later requests would not succeed.
            if ((isTalkbackEnabled && itemView.isAccessibilityFocused) ||
                (!isTalkbackEnabled && itemView.hasFocus()) ||
                (itemView.isLaidOut && !itemView.isLayoutRequested)
            ) {
                removeSelf()
            }
            return true
        }

        private fun removeSelf() {
            // removeOnPreDrawListener throws IllegalStateException on an observer that is no
            // longer alive, so the call is guarded.
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            }
        }
    }
}
