/*
 * Shows a form for adding or editing one dated entry of a given type and tag, with a text field, a
 * date field for new entries only, and an optional photo. onCreate reads the bundle built by one
 * of the companion factories into fields, and onCreateView picks the prompts and decides whether a
 * title is required. The save and delete actions launch suspend calls on lifecycleScope against
 * restService; which calls run depends on hasImage, hasImageUrl, imagePath and the original text.
 * When two calls run together, pendingSave lets the first one to succeed stay silent so that the
 * second one navigates away.
 */
package com.dordevan.pregnancy.ui.fragment.entries

import time.AccessibilityChecks
import com.dordevan.adloader.AdLoader
import ads.AdLoaderCallback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.doctorappointment.data.model.TrackData
import com.dordevan.pregnancy.model.AddEntryData
import com.dordevan.pregnancy.ui.fragment.calendar.PregnancyCalendarFragment
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.DataChangeActivity
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.DialogCallbacksAdapter
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DismissListener
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.PicturesHandler
import app.databinding.FormBinding
import app.util.epochMillisToLocalDate
import app.ui.errors.focusWhenTalkBackEnabled
import app.ui.errors.setMargins
import com.britezo.ovia.ui.view.OviaSnackbar
import app.menu.MediaActionDialog
import content.BoxContent
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.squareup.phrase.Phrase
import upload.KeyBuilder
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Receives the media action dialog's choices through the overridden on...Selected callbacks,
 * because onCreate builds that dialog with this fragment as its listener.
 */
class AddEntryFragment : AddEntryFragmentBase(), DismissListener {
    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var photoUpload: AwsPhotoUpload

    @Inject
    lateinit var config: AppConfig

    @Inject
    lateinit var getFragmentIntent: BoxContent

    /**
     * Set in onCreateView and cleared in onDestroy; reading binding outside that window throws.
     */
    private var _binding: FormBinding? = null
    /**
     * A value of 501 takes the note branch in onCreateView; any other value is looked up as a
     * milestone.
     */
    private var entryType: Int = 0
    private var entryTagId: Int = 0
    /**
     * Defaults to now and is replaced by the argument date or the track data time in onCreate, or
     * by the picker. Every delete and update request is keyed by it.
     */
    private var entryDate: LocalDateTime = LocalDateTime.now()
    /**
     * Assigned in onCreateView and read by the delete confirmation, so the menu must not be used
     * before the view exists.
     */
    private lateinit var title: String
    private var trackData: TrackData? = null
    /**
     * True while the form holds an image that should be kept. It starts equal to hasImageUrl, is
     * set by a picker result and is cleared when the image is removed.
     */
    private var hasImage: Boolean = false
    /**
     * True when the loaded entry already had a stored image URL; if hasImage is false at save
     * time, the stored image is removed.
     */
    private var hasImageUrl: Boolean = false
    private var hasOriginalText: Boolean = false
    private var originalText: String = ""
    /**
     * Holds the local file path from the picker until an upload succeeds, and then the remote URL.
     */
    private var imagePath: String? = null
    /**
     * Set before two requests are launched together: the first successful one clears it without
     * navigating, and the one after that navigates.
     */
    private var pendingSave = false

    // Whether the entry needs a title (or an image) before it can be saved.
    private var titleRequired: Boolean = false
    private lateinit var contentPicker: PicturesHandler
    private lateinit var mediaActionsPicker: MediaActionDialog
    private lateinit var adManagerPresenter: AdManagerPresenter
    private lateinit var progressToggle: ProgressShowToggle

    private val binding: FormBinding
        get() = _binding!!

    /**
     * Deletes the entry's basic property for entryType at entryDate. The "yyyy-MM-dd HH:mm:ss"
     * pattern matches the one used to parse trackData.datetime in onCreate, so an edited entry is
     * addressed by its loaded time.
     */
    private suspend fun deleteEntry() {
        val dataUpdatable = UpdatableBuilder.Builder()
            .addBasicProperty(
                entryType.toString(),
                entryDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                1
            )
            .build()
        val result = restService.deleteDataCoroutine(dataUpdatable)
        // If pendingSave is set, another request is still due to finish and will navigate;
        // otherwise this call navigates.
        if (result.isSuccess) {
            if (pendingSave) {
                pendingSave = false
            } else {
                navigateAfterSave()
            }
        } else {
            showSaveError()
        }
    }

    /**
     * Sends a delete for the timestamped image property with the fixed key shown, under entryType
     * at entryDate. Success and failure follow the same pendingSave rule as deleteEntry.
     */
    private suspend fun removeImage() {
        val dataUpdatable = UpdatableBuilder.Builder(entryDate)
            .addTimestampKeyValueProperty(
                "1067",
                entryType.toString(),
                1,
                true
            )
            .build()
        val result = restService.deleteDataCoroutine(dataUpdatable)
        if (result.isSuccess) {
            if (pendingSave) {
                pendingSave = false
            } else {
                navigateAfterSave()
            }
        } else {
            showSaveError()
        }
    }

    /**
     * Adds a layout listener that acts once, on the first layout where the image has a positive
     * width. A 1200x800 image gets top and bottom margins of ad_card_view_side_margin; an 800x800
     * or taller image gets zero.
     */
    private fun observeImageLayout() {
        val image = binding.image
        image.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (image.width <= 0) {
                    return
                }
                if (image.width > image.height) {
                    val margin = resources.getDimension(R.dimen.ad_card_view_side_margin).toInt()
                    image.setMargins(topMargin = margin, bottomMargin = margin)
                } else {
                    image.setMargins(topMargin = 0, bottomMargin = 0)
                }
                // Posting invalidate and requestLayout lets the new margins take effect after the
                // current layout pass.
                image.post {
                    image.invalidate()
                    image.requestLayout()
                }
                // Removing the listener makes each call adjust the margins only once.
                image.removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Preselects midnight of entryDate in the system zone. On confirm, the chosen day replaces
     * entryDate only if it differs, and the time of day then becomes midnight.
     */
    private fun showDatePicker(input: TextInputEditText) {
        val localDate = entryDate.toLocalDate()
        val selectedDateTime = localDate.atStartOfDay()
        BrandedDatePickerDialog(
            titleResId = R.string.select_date,
            selectedDateMillis = selectedDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
            maxDateMillis = null,
            onPositiveListener = { selectedDate: Long ->
                val chosenLocalDate = epochMillisToLocalDate(selectedDate).atStartOfDay()
                if (!chosenLocalDate.isEqual(selectedDateTime)) {
                    entryDate = chosenLocalDate
                    // Shows the date as abbreviated month, day and year, and appends the edit
                    // action to the content description for screen readers.
                    input.setText(
                        DateTimeFormatter.ofPattern("MMM d, yyyy").format(entryDate)
                    )
                    input.contentDescription =
                        input.text.toString() + ", " + getString(R.string.edit_date_action)
                }
            }
        ).create().show(childFragmentManager, "BrandedDatePickerDialog")
    }

    /**
     * The flags passed to the dialog depend on the current drawable. With no drawable, the base
     * value is kept. With a drawable and hasImage, the larger value is used. Any drawable also
     * adds MediaActionDialog.MAX_FLAG.
     */
    private fun pickImage() {
        // Option flags for the media action dialog.
        var capabilities = 3
        if (binding.image.drawable != null) {
            if (hasImage) {
                capabilities = 7
            }
            capabilities = capabilities or MediaActionDialog.MAX_FLAG
        }
        mediaActionsPicker.showOptions(capabilities)
    }

    /**
     * Clears the shown image, hides it from accessibility and shows submitButton again. When
     * TalkBack is on, focus moves to the add-photo area.
     */
    private fun resetImage() {
        binding.image.setImageDrawable(null)
        binding.image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.submitButton.visibility = View.VISIBLE
        val layout = binding.addPhotoLayout
        layout.focusWhenTalkBackEnabled {
            AccessibilityChecks.isTalkBackEnabled(context)
        }
    }

    /**
     * When this activity is the task root, starts the calendar screen first, passing entryDate as
     * epoch seconds in the system zone, so that finishing does not close the task. The change
     * broadcast gets the opposite flag, and the activity always finishes.
     */
    private fun navigateAfterSave() {
        if (requireActivity().isTaskRoot) {
            startActivity(
                getFragmentIntent.invoke(
                    requireActivity(), "CalendarFragment",
                    PregnancyCalendarFragment.createArguments(
                        entryDate
                            .atZone(ZoneId.systemDefault()).toEpochSecond()
                    )
                )
            )
        }
        DataChangeActivity.broadcastEntryChanged(
            requireActivity(), entryDate, entryTagId,
            !requireActivity().isTaskRoot
        )
        requireActivity().finish()
    }

    /**
     * Returns the progress toggle to its content state so the form can be used again, then shows a
     * short generic network error.
     */
    private fun showSaveError() {
        progressToggle.setState(ProgressShowToggle.State.CONTENT)
        OviaSnackbar.makeSnackbar(
            view,
            NetworkUtils.getGeneralizedErrorMessage(requireContext()), Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun getScreenName(): String {
        return "AddEntryFragment"
    }

    override fun onCameraSelected() {
        contentPicker.useStandardCrop()
        contentPicker.openCamera()
    }

    /**
     * Clearing imagePath and hasImage means the next save removes any stored image, because delete
     * is hasImageUrl && !hasImage.
     */
    override fun onFacebookPhotosSelected() {
        imagePath = null
        hasImage = false
        resetImage()
    }

    override fun onGallerySelected() {
        contentPicker.launchPicker()
    }

    /**
     * Opens the full-size viewer on the local path if there is one, otherwise on the stored URL.
     * It does nothing when both are empty.
     */
    override fun onCobrandLogosSelected() {
        var uri = imagePath
        if (uri.isNullOrEmpty()) {
            uri = trackData?.imageUrl
        }
        if (!uri.isNullOrEmpty()) {
            OviaImageViewActivity.start(requireActivity(), Uri.parse(uri))
        }
    }

    /**
     * Always adds the text property: entryType, the tag id and the name field, timestamped at
     * entryDate. When updateImage is true, imagePath must be non-null, which the caller ensures
     * through add.
     */
    private suspend fun updateData(updateImage: Boolean) {
        val dataUpdatableBuilder: UpdatableBuilder.Builder = UpdatableBuilder.Builder(entryDate)
            .addTimestampKeyValueProperty(
                entryType.toString(),
                entryTagId.toString(),
                binding.nameInput.text.toString(), true
            )
        if (updateImage) {
            val file = File(imagePath!!)
            // The upload key is built from the file and config.userCode and marks whether the
            // media type is an image.
            val imagePathToUpload = KeyBuilder(
                file,
                config.userCode, true
            )
                .setIsImage(FileStorageUtils.getMediaType(imagePath) == FileStorageUtils.MediaType.IMAGE)
                .create()
            // The success lambda records the remote location in imagePath, adds the image property
            // to the same builder and sends the whole update. It launches on lifecycleScope
            // because the callback is not a suspend context.
            photoUpload.uploadPhoto(imagePathToUpload, file, {
                imagePath = "https://uploads.example/user_images/" + imagePathToUpload
                dataUpdatableBuilder
                    .addTimestampKeyValueProperty(
                        "1142",
                        entryType.toString(),
                        imagePath, true
                    )
                this@AddEntryFragment.lifecycleScope.launch {
                    val result =
                        restService.updateDataCoroutine(dataUpdatableBuilder.build())
                    // This branch ignores pendingSave. Add needs hasImage, and that makes delete
                    // false, so no second request runs alongside it.
                    if (result.isSuccess) {
                        navigateAfterSave()
                    } else {
                        showSaveError()
                    }
                }
            }) {
                showSaveError()
            }
        } else {
            val result = restService.updateDataCoroutine(dataUpdatableBuilder.build())
            if (result.isSuccess) {
                if (pendingSave) {
                    pendingSave = false
                } else {
                    navigateAfterSave()
                }
            } else {
                showSaveError()
            }
        }
    }

    /**
     * Hides the keyboard, then refuses to save only when a title is required, the name field is
     * empty and there is no image. A note with a photo but no text is therefore accepted.
     */
    private fun validateThenSave() {
        AppUtils.hideKeyboard(activity)
        if (titleRequired
            && binding.nameInput.text.isNullOrEmpty()
            && !hasImage
        ) {
            binding.subtitle.visibility = View.VISIBLE
            binding.description.visibility = View.GONE
            val nameLayout = binding.nameLayout
            nameLayout.errorIconDrawable = null
            nameLayout.error = nameLayout.resources.getString(R.string.entry_required_error)
            nameLayout.setErrorTextAppearance(R.style.ErrorTextAppearance)
            // Clears the padding on every child of the name layout after the error is set.
            for (i in 0..<nameLayout.childCount) {
                val child = nameLayout.getChildAt(i)
                child.setPadding(0, 0, 0, 0)
            }

            // Mark the photo area as invalid as well.
            val frame = binding.addPhotoLayout
            frame.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.form_error_frame)
            val currentContent: CharSequence = frame.contentDescription
            // The contains check keeps repeated failed saves from stacking the error prefix on the
            // description.
            if (!currentContent.contains(getString(R.string.entry_required_error))) {
                frame.contentDescription =
                    getString(R.string.entry_required_error) + ". " + frame.contentDescription
            }
            frame.focusWhenTalkBackEnabled { AccessibilityChecks.isTalkBackEnabled(frame.context) }
            return
        }

        // add is true only for a newly picked image with a local path.
        val add = hasImage && !imagePath.isNullOrEmpty()
        // Make sure there was an image that was uploaded that needs to be deleted.
        val delete = hasImageUrl && !hasImage
        // Determine if text has changed or if this entry doesn't require a title
        val noFlag =
            (originalText != binding.nameInput.text.toString()) || !titleRequired

        if (delete) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            // Both requests run here, so the flag keeps the first success from finishing the
            // activity before the other completes.
            if (noFlag) {
                pendingSave = true
            }

            // remove pics
            this@AddEntryFragment.lifecycleScope.launch { removeImage() }
        }

        // When no title is required, noFlag is always true, so every save sends an update.
        if (noFlag || add) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            this@AddEntryFragment.lifecycleScope.launch { updateData(add) }
        }
    }

    /**
     * Ignores cancelled results. contentPicker loads the result into the image view and returns
     * true when it handled it. It also leaves the file path in the view's tag, which is read as a
     * String and then cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (contentPicker.onActivityResultForImage(
                binding.image,
                requestCode, resultCode, data
            )
        ) {
            hasImage = true
            imagePath = binding.image.tag as String
            binding.image.tag = null
            binding.image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            observeImageLayout()
            // Hides submitButton while an image is shown; resetImage shows it again.
            binding.submitButton.visibility = View.GONE
        } else {
            binding.submitButton.visibility = View.VISIBLE
        }
    }

    /**
     * Registers AdLoader with the lifecycle and builds the picker with cropping on. It then reads
     * the arguments: null track data means add mode, and anything else means edit mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(AdLoader)
        this.setHasOptionsMenu(true)
        adManagerPresenter = AdManagerPresenter(requireContext(), config, "")
        contentPicker = PicturesHandler(this).apply {
            setCropRequested(true)
        }
        mediaActionsPicker = MediaActionDialog(requireContext(), this)
        val args = requireArguments()
        entryType = args.getInt("entry_type")
        entryTagId = args.getInt("entry_tag_id")
        trackData = args.getSerializable("data") as TrackData?
        if (trackData == null) {
            hasImageUrl = false
            hasOriginalText = false
            // The event will be saved as today with there is no data being loaded.
            if (args.getSerializable("entry_date") != null) {
                entryDate = args.getSerializable("entry_date") as LocalDateTime
            }
            // In add mode an incoming image URI goes straight to cropping. An IOException only
            // shows a toast and leaves the form without an image.
            val imageFuture = args.getParcelable<Uri>("entry_image_uri")

            if (imageFuture != null) {
                try {
                    contentPicker.startCrop(imageFuture, true)
                } catch (e: IOException) {
                    Toast.makeText(activity, R.string.image_load_error, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // In edit mode the stored image, text and time come from trackData; a missing time
            // falls back to now.
            hasImageUrl = !trackData!!.imageUrl.isNullOrEmpty()
            originalText = trackData!!.stringValue2
            hasOriginalText = originalText.isNotEmpty()
            entryDate = if (!trackData!!.datetime.isNullOrEmpty()) {
                LocalDateTime.parse(
                    trackData?.datetime,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                )
            } else {
                LocalDateTime.now()
            }
        }
        // Placed after both branches so hasImage starts true exactly when a stored image exists.
        hasImage = hasImageUrl
    }

    /**
     * Delete is hidden in add mode because there is nothing stored yet.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.action_bar_delete, menu)
        if (trackData == null) {
            menu.findItem(R.id.delete).setVisible(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Note entries always require a title. For milestones, only id 1 requires one; any other
        // milestone shows a caption hint and a description, hides the title and gives the photo
        // area an add-photo description.
        _binding = FormBinding.inflate(layoutInflater)
        // 501 is the note entry type.
        if (entryType == 501) {
            val note = AddEntryData.getNote(entryTagId)
            title = note.getText(resources)
            // Always require a title on notes.
            titleRequired = true
            binding.title.text = getString(R.string.note_prompt)
        } else {
            val milestone = AddEntryData.getMilestone(entryTagId)
            title = milestone.getText(resources)
            if (milestone.id == 1) {
                titleRequired = true
                binding.title.text = getString(R.string.milestone_prompt)
            } else {
                binding.title.visibility = View.GONE
                binding.nameLayout.hint = getString(R.string.caption_hint)
                binding.addPhotoLayout.contentDescription =
                    getString(R.string.add_photo_description)
                binding.description.visibility = View.VISIBLE
            }
        }

        // Set the visible view based on entry data.
        requireActivity().title = title
        // Prefills the stored text and places the cursor at its end.
        trackData?.let { data ->
            val nameInput = binding.nameInput
            nameInput.setText(data.stringValue2)
            val editable = nameInput.text
            editable?.let { nameInput.setSelection(it.length) }
        }

        // Set up view based on state.
        if (trackData != null) {
            binding.noteLayout.visibility = View.GONE
            binding.label.visibility = View.GONE
        } else {
            binding.noteLayout.visibility = View.VISIBLE
            val noteInput = binding.noteInput
            noteInput.setText(
                DateTimeFormatter.ofPattern("MMM d, yyyy").format(entryDate)
            )
            noteInput.contentDescription = noteInput.text
                .toString() + ", " + getString(R.string.edit_date_action)
            noteInput.setOnClickListener { showDatePicker(noteInput) }
        }
        binding.addPhotoLayout.setOnClickListener { pickImage() }
        // The cancel button runs the same validate-and-save path as the save menu item.
        binding.cancelButton.setOnClickListener { validateThenSave() }
        if (trackData != null && !trackData!!.imageUrl.isNullOrEmpty()) {
            val imageUrl: String? = trackData!!.imageUrl
            // The lambda configures the request and runs while it is built. The layout observer
            // and the visibility changes therefore apply before loading finishes, and onError
            // undoes them through resetImage.
            binding.image.load(imageUrl) {
                observeImageLayout()
                binding.submitButton.visibility = View.GONE
                binding.image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                listener(onError = { _, _ -> resetImage() })
            }
        }
        return binding.root
    }

    /**
     * Clears the binding and the picker callbacks, then releases the tracker ad unit and detaches
     * the presenter registered with AdLoader.
     */
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
        contentPicker.clearCallbacks()
        val adUnit = AdInfoPresenter.getInstance().adConfig.pregnancyBumpTrackerAdUnit

        val adLoader = AdLoader
        adLoader.release(adUnit)
        adLoader.removeCallback(adManagerPresenter)
    }

    /**
     * Home pops the whole child back stack when it has entries, and otherwise goes to the base
     * class. Save and delete consume the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == android.R.id.home) {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                return super.onOptionsItemSelected(item)
            }
            return true
        } else if (itemId == R.id.save) {
            validateThenSave()
        } else if (itemId == R.id.delete) {
            // The lowercased entry title is inserted into the confirmation text.
            val entry = title.lowercase(Locale.getDefault())

            val message = Phrase
                .from(resources, R.string.delete_entry_confirmation)
                .put("entry", entry)
                .format().toString()

            val dialog = OviaAlertDialog.Builder()
                .setMessage(message).setPositiveLabel(getString(R.string.delete))
                .setNegativeLabel(getString(R.string.cancel))
                .setCallback(object : DialogCallbacksAdapter() {
                    override fun onNegative() {}
                    // When a stored image exists, removeImage and deleteEntry run together under
                    // pendingSave, and whichever finishes second navigates.
                    override fun onPositive() {
                        progressToggle.setState(ProgressShowToggle.State.PROGRESS)
                        if (hasImageUrl) {
                            pendingSave = true
                            this@AddEntryFragment.lifecycleScope.launch {
                                removeImage()
                            }
                        }
                        this@AddEntryFragment.lifecycleScope.launch { deleteEntry() }
                    }
                }).build()
            dialog.showSafely(childFragmentManager)
        } else {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Cancels uploads still in progress whenever the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        photoUpload.cancelIncomplete()
    }

    /**
     * progressToggle is created here, so saving, deleting and error display depend on the view
     * having been created. Ads load only when entryTagId is 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressToggle = ProgressShowToggle(
            context, binding.headerBinding.root,
            binding.scrollView
        )
        if (entryTagId == 1) {
            val adUnit = AdInfoPresenter.getInstance().adConfig.pregnancyBumpTrackerAdUnit
            AdLoader.loadAds(
                adUnit,
                adManagerPresenter, config.isDisablePersonalizedAds(), false,
                object : AdLoaderCallback {})
        }
    }

    companion object {
        /**
         * Builds the edit-mode bundle. A null data value gives add mode with today's date and no
         * image.
         */
        fun newEditInstance(entryType: Int, entryTagId: Int, data: TrackData?): AddEntryFragment {
            val fragment = AddEntryFragment()
            val bundle = Bundle()
            bundle.putInt("entry_type", entryType)
            bundle.putInt("entry_tag_id", entryTagId)
            bundle.putSerializable("data", data)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Builds the add-mode bundle. A null date keeps now as the entry time, and a non-null
         * imageUri starts cropping in onCreate.
         */
        fun newAddInstance(
            entryType: Int,
            entryTagId: Int,
            date: LocalDateTime?,
            imageUri: Uri?
        ): AddEntryFragment {
            val fragment = AddEntryFragment()
            val bundle = Bundle()
            bundle.putInt("entry_type", entryType)
            bundle.putInt("entry_tag_id", entryTagId)
            bundle.putSerializable("entry_date", date)
            bundle.putParcelable("entry_image_uri", imageUri)
            fragment.arguments = bundle
            return fragment
        }
    }
}
