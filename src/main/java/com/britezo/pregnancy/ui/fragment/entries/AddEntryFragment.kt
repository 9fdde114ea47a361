/*
 * Lets the user create or edit one dated tracking entry with a description and an optional photo,
 * then sends it to the REST service and leaves the screen. onCreate reads the arguments and takes
 * one of two paths: a new entry with a date and an optional image uri, or an existing TrackData
 * with its description, date and image url. onCreateView sets the title and decides whether a
 * description or image is required. Save and delete start coroutines on lifecycleScope. The flags
 * imageSelected, imagePath, hasExistingData and pendingSave link the picker callbacks to
 * validateThenSave, removeImage, updateData and deleteEntry.
 */
package com.britezo.pregnancy.ui.fragment.entries

import accessibility.isAccessibilityEnabled
import adlistener.AdLoadListener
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
import binding.FragmentAddEntryBinding
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.dordevan.adloader.NativeStyleAdLoader
import com.dordevan.adloader.presenters.AdInfoPresenter
import com.dordevan.adloader.presenters.AdManagerPresenter
import com.dordevan.awssdkwrapper.AwsPhotoUpload
import com.dordevan.doctorappointment.data.model.TrackData
import com.britezo.ovia.data.network.NetworkUtils
import com.britezo.ovia.domain.network.update.UpdatableBuilder
import com.britezo.ovia.network.OviaRestService
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.ui.dialogs.BrandedDatePickerDialog
import com.britezo.ovia.ui.dialogs.OnDialogOkListener
import com.britezo.ovia.ui.dialogs.OviaAlertDialog
import com.britezo.ovia.ui.utils.ProgressShowToggle
import com.britezo.ovia.utils.ContentPicker
import com.britezo.ovia.utils.EntryCallbacks
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.ovia.utils.IdJoiner
import com.britezo.pregnancy.R
import com.britezo.pregnancy.application.AppConfig
import com.britezo.pregnancy.application.PregnancyApplication
import com.britezo.pregnancy.model.AddEntryData
import com.britezo.pregnancy.ui.activity.MainActivity
import com.britezo.pregnancy.ui.fragment.calendar.CalendarFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import dateutils.DateUtils
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import mediapicker.MediaActionsPicker
import photoupload.PhotoUploadRequest
import snackbar.make
import template.TemplateBuilder
import viewext.applyPadding
import viewext.runWhenVisible
import com.britezo.ovia.ui.activity.MainActivity as OvuMainActivity

/**
 * Build instances with the companion newInstance functions, which fill the argument keys that
 * onCreate reads. The EntryCallbacks overrides further down act on contentPicker, the image view
 * and the image flags.
 */
class AddEntryFragment(
) : BaseEntryFragment(),
    EntryCallbacks {

    @Inject
    lateinit var restService: OviaRestService

    @Inject
    lateinit var photoUpload: AwsPhotoUpload

    /**
     * Read in onCreate to build the AdManagerPresenter, so it must be injected before that call.
     */
    @Inject
    lateinit var config: AppConfig

    /**
     * Set in onCreateView from AddEntryData; the delete dialog uses it in lower case.
     */
    private lateinit var title: String
    private lateinit var contentPicker: ContentPicker
    private lateinit var mediaActionsPicker: MediaActionsPicker
    private lateinit var adManagerPresenter: AdManagerPresenter
    private lateinit var progressToggle: ProgressShowToggle
    /**
     * Nullable so onDestroy can drop the views; requireBinding throws while it is null.
     */
    private var binding: FragmentAddEntryBinding? = null
    /**
     * Both ids come from the arguments and are sent as keys and values in every update and delete
     * request.
     */
    private var entryType = 0
    private var entryTagId = 0
    private var trackData: TrackData? = null
    /**
     * True while an image is attached, either the stored url of an edited entry or a newly picked
     * file; clearImage sets it back to false.
     */
    private var imageSelected = false
    /**
     * True only when an edited entry already had an image url. Together with imageSelected being
     * false, it signals that the stored image must be removed.
     */
    private var hasExistingData = false
    private var hasDescription = false
    /**
     * Compared with the current text to tell whether the description changed.
     */
    private var initialDescription = ""
    /**
     * Local path of a newly picked file, taken from the image view tag. It stays null for a stored
     * image, so a non-null value means a new upload is needed.
     */
    private var imagePath: String? = null
    private var entryDate: LocalDateTime = LocalDateTime.now()

    // Set while two requests run together, so that only the last one to finish leaves the screen
    private var pendingSave = false
    /**
     * Set in onCreateView for entries that must have a description or an image before saving.
     */
    private var descriptionRequired = false

    /**
     * Throws if called before onCreateView or after onDestroy.
     */
    private fun requireBinding(): FragmentAddEntryBinding {
        return binding!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(NativeStyleAdLoader)
        setHasOptionsMenu(true)
        adManagerPresenter = AdManagerPresenter(requireContext(), config, null)
        contentPicker = ContentPicker(this)
        contentPicker.setPickerEnabled(true)
        mediaActionsPicker = MediaActionsPicker(requireContext(), this)
        val arguments = requireArguments()
        entryType = arguments.getInt("entry_type")
        entryTagId = arguments.getInt("entry_tag_id")
        // A null value selects the new-entry path; a non-null value means an existing entry is
        // being edited.
        val trackData = arguments.getSerializable("data") as TrackData?
        this.trackData = trackData
        if (trackData == null) {
            hasExistingData = false
            hasDescription = false
            // Without a date argument, entryDate keeps its default of the current time.
            if (arguments.getSerializable("entry_date") != null) {
                entryDate = arguments.getSerializable("entry_date") as LocalDateTime
            }
            val uri = arguments.getParcelable<Uri?>("entry_image_uri")
            if (uri != null) {
                try {
                    // If the file at the uri can't be read, an IOException shows a toast and the
                    // entry starts with no image.
                    contentPicker.setSource(uri, true)
                } catch (e: IOException) {
                    Toast.makeText(activity, R.string.unsupported_file, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // An edited entry counts as having an image only when its url is non-empty.
            hasExistingData = !trackData.getImageUrl().isNullOrEmpty()
            initialDescription = trackData.getStringValue()
            hasDescription = initialDescription.isNotEmpty()
            // The stored date-time is parsed with the pattern yyyy-MM-dd HH:mm:ss, the same
            // pattern deleteEntry uses to format it. A null or empty value falls back to now.
            entryDate = if (trackData.getDateTime().isNullOrEmpty()) LocalDateTime.now() else LocalDateTime.parse(
                trackData.getDateTime(),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            )
        }
        // Starts true only for an edited entry that already has an image.
        imageSelected = hasExistingData
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.track_data_menu, menu)

        // A new entry has nothing stored yet, so it offers no delete action.
        if (trackData == null) {
            menu.findItem(R.id.action_delete).isVisible = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_done -> {
                validateThenSave()
            }

            android.R.id.home -> {
                // Pops the whole child back stack and consumes the event. The activity handles
                // home only when that stack is empty.
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                    return true
                }
                return super.onOptionsItemSelected(item)
            }

            R.id.action_delete -> {
                // The message template gets the entry title in lower case under the key entry.
                val dialog = OviaAlertDialog.Builder()
                    .setMessage(
                        TemplateBuilder
                            .of(resources, R.string.delete_entries_dialog)
                            .put("entry", title.lowercase(Locale.getDefault()))
                            .build()
                            .toString()
                    )
                    .setPositiveButton(getString(R.string.delete_confirm))
                    .setNegativeButton(getString(R.string.cancel))
                    .setOkListener(object : OnDialogOkListener() {
                        override fun onDialogOkClicked() {
                            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
                            // With a stored image, removeImage runs alongside deleteEntry.
                            // pendingSave makes the first request to succeed only clear the flag,
                            // so the one that finishes last calls exitScreen.
                            if (hasExistingData) {
                                pendingSave = true
                                lifecycleScope.launch {
                                    removeImage()
                                }
                            }
                            // Without a stored image, deleteEntry runs alone and leaves the screen
                            // on success.
                            lifecycleScope.launch {
                                deleteEntry()
                            }
                        }
                    }).build()
                dialog.show(childFragmentManager)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddEntryBinding.inflate(layoutInflater)
        // Type 501 takes its title from AddEntryData.getNote and always needs a description or an
        // image.
        if (entryType == 501) {
            val note = AddEntryData.getNote(entryTagId)
            title = note.getText(resources)
            descriptionRequired = true
            requireBinding().instructions.text = getString(R.string.add_note_entry)
        } else {
            val milestone = AddEntryData.getMilestone(entryTagId)
            title = milestone.getText(resources)
            // Milestone id 1 needs a description or an image. Every other milestone shows the
            // description and photo as optional and hides the instructions.
            if (milestone.id == 1) {
                descriptionRequired = true
                requireBinding().instructions.text = getString(R.string.add_bump_tracker_entry)
            } else {
                requireBinding().instructions.visibility = View.GONE
                requireBinding().descriptionLayout.hint = getString(R.string.description_optional)
                requireBinding().addPhotoLayout.contentDescription =
                    getString(R.string.add_photo_optional_button_desc)
                requireBinding().optionalLabel.visibility = View.VISIBLE
            }
        }
        requireActivity().title = title
        val trackData1 = trackData
        // Prefills the stored description and puts the cursor after its last character.
        if (trackData1 != null) {
            val descriptionEditText = requireBinding().descriptionInput
            descriptionEditText.setText(trackData1.getStringValue())
            val editable = descriptionEditText.text
            if (editable != null) {
                descriptionEditText.setSelection(editable.length)
            }
        }
        // The date field is shown only for new entries; an edited entry keeps its stored date.
        if (trackData != null) {
            requireBinding().dateLayout.visibility = View.GONE
            requireBinding().dateSeparator.visibility = View.GONE
        } else {
            requireBinding().dateLayout.visibility = View.VISIBLE
            val dateEditText = requireBinding().dateInput
            dateEditText.setText(DateTimeFormatter.ofPattern("MMM d, yyyy").format(entryDate))
            // Screen readers hear the formatted date followed by the required label.
            dateEditText.contentDescription = "${dateEditText.text}, ${getString(R.string.required)}"
            dateEditText.setOnClickListener { onDateClick(dateEditText, it) }
        }
        requireBinding().addPhotoLayout.setOnClickListener { onAddImageClick(it) }
        requireBinding().saveButton.setOnClickListener { onSaveClick(it) }
        val trackData2 = trackData
        if (trackData2 != null) {
            val imageUrl = trackData2.getImageUrl()
            if (!imageUrl.isNullOrEmpty()) {
                val loaderListener: Callback = object : Callback {
                    override fun onSuccess() {
                        // The Picasso load can finish after the fragment is detached, so both
                        // callbacks return early in that case.
                        if (!isAdded) {
                            return
                        }
                        // On a successful load the placeholder is hidden, the image becomes
                        // focusable for accessibility, and the padding listener is attached.
                        attachLayoutListener()
                        requireBinding().addPhotoPlaceholder.visibility = View.GONE
                        requireBinding().image.importantForAccessibility =
                            View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    }

                    override fun onError(e: Exception) {
                        if (!isAdded) {
                            return
                        }
                        // On a failed load the placeholder comes back. The image flags are not
                        // changed.
                        resetImage()
                    }
                }
                Picasso.get().load(imageUrl).into(requireBinding().image, loaderListener)
            }
        }
        return requireBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches between the progress view and the content view. The save, delete and error
        // paths all use it.
        progressToggle = ProgressShowToggle(
            context,
            requireBinding().progress.root,
            requireBinding().content
        )
        // Only tag id 1 loads a native ad into adContainer.
        if (entryTagId == 1) {
            val adUnit = AdInfoPresenter.getInstance().pregnancyBumpTrackerAdUnit
            val sharingEnabled =
                PregnancyApplication.getInstance().session.isSharingEnabled
            NativeStyleAdLoader.load(adUnit, adManagerPresenter, sharingEnabled, false, object : AdLoadListener {
                override fun onAdLoaded() {
                    // Drops any ad view left from an earlier load before adding the new one.
                    if (requireBinding().adContainer.childCount > 0) {
                        requireBinding().adContainer.removeAllViews()
                    }
                    val adView =
                        NativeStyleAdLoader.getView(
                            adUnit,
                            "pregnancy_bump_tracker_banner",
                            false
                        )
                    if (adView != null) {
                        // A cached ad view may still sit in an earlier container. A view can have
                        // only one parent, so addView would throw unless it is detached first.
                        if (adView.parent != null) {
                            val parent = adView.parent as ViewGroup
                            parent.removeView(adView)
                        }
                        requireBinding().adContainer.visibility = View.VISIBLE
                        requireBinding().adContainer.addView(adView)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        contentPicker.release()
        val info = AdInfoPresenter.getInstance()
        val adUnit = info.pregnancyBumpTrackerAdUnit
        // Resets the loader to the bump tracker ad unit before this fragment's presenter is
        // unregistered.
        NativeStyleAdLoader.setAdUnit(adUnit)
        NativeStyleAdLoader.unregister(adManagerPresenter)
    }

    /**
     * Adds a one-shot layout listener that pads wide images after their first real layout. For
     * example, an 800 by 600 view gets default_spacing at the top and bottom, while a 600 by 800
     * view gets no padding.
     */
    private fun attachLayoutListener() {
        val imageView = requireBinding().image
        imageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Skips layout passes in which the view has no width yet, and keeps waiting for a
                // later pass.
                if (imageView.width <= 0) {
                    return
                }
                if (imageView.width > imageView.height) {
                    imageView.applyPadding(
                        top = resources.getDimension(R.dimen.default_spacing).toInt(),
                        bottom = resources.getDimension(R.dimen.default_spacing).toInt()
                    )
                } else {
                    imageView.applyPadding(top = 0, bottom = 0)
                }
                // Posting the invalidate and requestLayout lets the new padding take effect after
                // the current layout pass.
                imageView.post {
                    imageView.invalidate()
                    imageView.requestLayout()
                }
                // Removes itself so the padding is worked out once for each attach.
                imageView.removeOnLayoutChangeListener(this)
            }
        })
    }

    private fun onSaveClick(view: View?) {
        validateThenSave()
    }

    /**
     * Validates first, then starts the requests needed for what changed: removing an image,
     * updating the description or image, both, or none.
     */
    private fun validateThenSave() {
        IdJoiner.hideKeyboard(activity)
        if (descriptionRequired) {
            val descriptionText = requireBinding().descriptionInput.text
            // Blocks the save only when both the description and the image are missing. For
            // example, empty text with imageSelected false shows the error and stops.
            if ((descriptionText == null || descriptionText.isEmpty()) && !imageSelected) {
                requireBinding().validationError.visibility = View.VISIBLE
                requireBinding().optionalLabel.visibility = View.GONE
                val descriptionEditTextWrapper = requireBinding().descriptionLayout
                descriptionEditTextWrapper.setErrorIconDrawable(null)
                descriptionEditTextWrapper.error = descriptionEditTextWrapper.resources.getString(
                    R.string.attach_image_or_enter_description
                )
                descriptionEditTextWrapper.setErrorTextAppearance(R.style.TextInputErrorSemiBold)
                // Zeroes the padding of the wrapper's children after the error text is set.
                for (i in 0 until descriptionEditTextWrapper.childCount) {
                    val child = descriptionEditTextWrapper.getChildAt(i)
                    child.setPadding(0, 0, 0, 0)
                }
                val button = requireBinding().addPhotoLayout
                button.background = ContextCompat.getDrawable(
                    requireContext(), R.drawable.bg_rounded_corner_error_box
                )
                // The check stops the error text being prefixed again on every failed attempt.
                if (!button.contentDescription.contains(getString(R.string.attach_image_or_enter_description))) {
                    button.contentDescription =
                        getString(R.string.attach_image_or_enter_description) + ". " + button.contentDescription
                }
                button.runWhenVisible { isAccessibilityEnabled(button.context) }
                return
            }
        }
        var imageModified = false
        // Only a newly picked file counts as an image change. A kept stored image leaves imagePath
        // null.
        if (imageSelected && !imagePath.isNullOrEmpty()) {
            imageModified = true
        }
        // if there was image attached and has been deleted
        val imageRemoved = hasExistingData && !imageSelected
        // This is always true when a description is not required, so optional entries always send
        // an update. When a description is required and both the text and the image are unchanged,
        // no request is made and the screen stays open.
        val descriptionModified =
            initialDescription != requireBinding().descriptionInput.text.toString() || !descriptionRequired
        if (imageRemoved) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            // When the removal and the update run together, pendingSave lets whichever succeeds
            // first only clear the flag, so the other one exits. A removal that runs alone exits
            // by itself.
            if (descriptionModified) {
                pendingSave = true
            }
            lifecycleScope.launch {
                removeImage()
            }
        }
        if (descriptionModified || imageModified) {
            progressToggle.setState(ProgressShowToggle.State.PROGRESS)
            lifecycleScope.launch {
                updateData(imageModified)
            }
        }
    }

    /**
     * Sends a delete for the timestamp property keyed "1067" at entryDate, with the entry type and
     * value 1. It then either clears pendingSave or leaves the screen.
     */
    private suspend fun removeImage() {
        val updatable = UpdatableBuilder.Builder(entryDate)
            .addTimestampKeyValueProperty(
                "1067",
                entryType.toString(),
                1,
                true
            )
            .build()
        val result = restService.deleteDataCoroutine(updatable)
        if (result.isSuccess) {
            if (pendingSave) {
                pendingSave = false
            } else {
                exitScreen()
            }
        } else {
            showError()
        }
    }

    private suspend fun updateData(imageModified: Boolean) {
        // The entry type, tag id and current description text form the main property. It is sent
        // at entryDate.
        val builder = UpdatableBuilder.Builder(entryDate)
            .addTimestampKeyValueProperty(
                entryType.toString(),
                entryTagId.toString(),
                requireBinding().descriptionInput.text.toString(),
                true
            )
        // A new image is uploaded first. Its property is added and the update is sent only from
        // the upload's success callback.
        if (imageModified) {
            val imageFile = File(imagePath!!)
            val userKey = PregnancyApplication.getInstance().session.getUserDataKey()
            // The upload is flagged as an image only when FileStorageUtils detects an image media
            // type for the path.
            val isImage =
                FileStorageUtils.getMediaType(imagePath) == FileStorageUtils.MediaType.IMAGE
            val request = PhotoUploadRequest(imageFile, userKey, true)
                .setImage(isImage)
                .create()
            photoUpload.upload(
                request,
                imageFile,
                {
                    imagePath = "https://s3.amazonaws.com/example-bucket/user_images/" + request
                    builder.addTimestampKeyValueProperty(
                        "1142",
                        entryType.toString(),
                        imagePath,
                        true
                    )
                    // The upload callbacks are not suspending, so the update request is started in
                    // a new coroutine on lifecycleScope.
                    lifecycleScope.launch {
                        val result = restService.updateDataCoroutine(builder.build())
                        if (result.isSuccess) {
                            exitScreen()
                        } else {
                            showError()
                        }
                    }
                },
                { _: Exception ->
                    showError()
                }
            )
            // Returns so that the no-image update below is not also sent.
            return
        }
        val updatable = builder.build()
        val postRequest = restService.updateDataCoroutine(updatable)

        // Uses the same pendingSave handshake as removeImage and deleteEntry.
        if (postRequest.isSuccess) {
            if (pendingSave) {
                pendingSave = false
            } else {
                exitScreen()
            }
        } else {
            showError()
        }
    }

    private fun exitScreen() {
        // When this activity is the task root, MainActivity is started on a CalendarFragment. The
        // fragment gets entryDate as epoch seconds in the system zone.
        if (requireActivity().isTaskRoot) {
            startActivity(
                MainActivity.createIntent(
                    activity, "CalendarFragment",
                    CalendarFragment.newInstance(
                        entryDate.atZone(ZoneId.systemDefault()).toEpochSecond()
                    )
                )
            )
        }
        // The last argument is true only when this activity is not the task root. The activity
        // finishes in both cases.
        OvuMainActivity.launchForEntry(
            requireActivity(), entryDate, entryTagId, !requireActivity().isTaskRoot
        )
        requireActivity().finish()
    }

    private fun showError() {
        // Brings back the content view so the user can retry, then shows the generalized network
        // error.
        progressToggle.setState(ProgressShowToggle.State.CONTENT)
        val error = NetworkUtils.getGeneralizedErrorMessage(requireContext())
        val snackbar = make(view, error, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    private fun onDateClick(dateEditText: TextInputEditText, view: View?) {
        // The picker opens on the start of entryDate's day, in epoch millis in the system zone.
        val initial = entryDate.toLocalDate().atStartOfDay()
        val timestamp = initial.atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
        val dialog = BrandedDatePickerDialog(
            title = R.string.date,
            selection = timestamp,
            validator = null,
            onDateSelected = { selection: Long ->
                val newDate = DateUtils.fromEpochMillis(selection).atStartOfDay()
                if (!newDate.isEqual(initial)) {
                    entryDate = newDate
                    dateEditText.setText(
                        DateTimeFormatter.ofPattern("MMM d, yyyy")
                            .format(entryDate))
                    dateEditText.contentDescription =
                        "${dateEditText.text}, ${getString(R.string.required)}"
                }
            }
        ).build()
        dialog.show(childFragmentManager, "BrandedDatePickerDialog")
    }

    private fun onAddImageClick(view: View?) {
        // Picker action flags: capture and gallery always, replace only for a selected image,
        // removal whenever an image is shown
        var actions = 3
        // Worked values: with no image shown, actions stays 3. A selected image gives 7 | 8, which
        // is 15. An image shown while imageSelected is false gives 3 | 8, which is 11.
        if (requireBinding().image.drawable != null) {
            if (imageSelected) {
                actions = 7
            }
            actions = actions or 8
        }
        mediaActionsPicker.show(actions)
    }

    override fun launchContentPicker() {
        contentPicker.launch()
    }

    /**
     * Clears the current pick, then opens the picker again.
     */
    override fun resetPicker() {
        contentPicker.reset()
        contentPicker.pick()
    }

    override fun openImageViewer() {
        // A newly picked local path takes precedence over the stored url. The method does nothing
        // when neither is present.
        val url = if (imagePath.isNullOrEmpty()) trackData?.getImageUrl() else imagePath
        if (url.isNullOrEmpty()) {
            return
        }
        OviaImageViewActivity.open(requireActivity(), Uri.parse(url))
    }

    /**
     * Resets only the view state; clearImage also clears the flags.
     */
    private fun resetImage() {
        requireBinding().image.setImageDrawable(null)
        requireBinding().image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        requireBinding().addPhotoPlaceholder.visibility = View.VISIBLE
        val addButton = requireBinding().addPhotoLayout
        addButton.runWhenVisible { isAccessibilityEnabled(context) }
    }

    /**
     * For an edited entry that had an image, clearing it makes the next save call removeImage.
     */
    override fun clearImage() {
        imagePath = null
        imageSelected = false
        resetImage()
    }

    /**
     * Only RESULT_OK results are handled. When handleResult succeeds, the picked path is read from
     * the image view tag and the tag is cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (contentPicker.handleResult(requireBinding().image, requestCode, resultCode, data)) {
                imageSelected = true
                imagePath = requireBinding().image.tag as String
                requireBinding().image.tag = null
                requireBinding().image.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                attachLayoutListener()
                requireBinding().addPhotoPlaceholder.visibility = View.GONE
            } else {
                requireBinding().addPhotoPlaceholder.visibility = View.VISIBLE
            }
        }
    }

    override fun getScreenName(): String {
        return "AddEntryFragment"
    }

    /**
     * Deletes the entry by its type and its date formatted as yyyy-MM-dd HH:mm:ss with value 1. It
     * shares the pendingSave handshake with removeImage.
     */
    private suspend fun deleteEntry() {
        val update = UpdatableBuilder.Builder()
            .addBasicProperty(
                entryType.toString(), entryDate.format(
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                ), 1
            )
            .build()
        val response = restService.deleteDataCoroutine(update)
        if (response.isSuccess) {
            if (pendingSave) {
                pendingSave = false
            } else {
                exitScreen()
            }
        } else {
            showError()
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels any photo upload still in progress when the fragment stops.
        photoUpload.cancel()
    }

    companion object {
        /**
         * Builds the edit variant. A null trackData makes onCreate treat it as a new entry dated
         * now.
         */
        fun newInstance(entryType: Int, entryTagId: Int, trackData: TrackData?): AddEntryFragment {
            val fragment = AddEntryFragment()
            val args = Bundle()
            args.putInt("entry_type", entryType)
            args.putInt("entry_tag_id", entryTagId)
            args.putSerializable("data", trackData)
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds the new-entry variant. A null date keeps the current time, and a null uri starts
         * the entry without an image.
         */
        fun newInstance(
            entryType: Int,
            entryTagId: Int,
            date: LocalDateTime?,
            uri: Uri?
        ): AddEntryFragment {
            val fragment = AddEntryFragment()
            val args = Bundle()
            args.putInt("entry_type", entryType)
            args.putInt("entry_tag_id", entryTagId)
            args.putSerializable("entry_date", date)
            args.putParcelable("entry_image_uri", uri)
            fragment.arguments = args
            return fragment
        }
    }
}
