/*
 * Creates, edits or deletes one timeline entry made of a note, a date and an optional photo. The
 * arguments set up either a new entry (a date and an optional image URI to crop) or an existing
 * TrackData entry, and onCreate derives hasExistingImage, hasText and hasImage from them. The user
 * edits the note, date and photo through the views and the MediaActionsPicker callbacks. The save
 * action compares those flags to choose one path: upload a photo and then update, delete the
 * image, delete the entry, or just update. Every REST response goes to responseCallback, which
 * uses pendingRequests so that only the last response of a paired request acts.
 */
package com.britezo.pregnancy.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.britezo.ovia.application.BaseActivityDelegate;
import com.britezo.ovia.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.NetworkUtils;
import com.britezo.ovia.network.OviaCall;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.network.RestError;
import com.britezo.ovia.network.events.Events;
import com.britezo.ovia.services.upload.S3Utils;
import com.britezo.ovia.ui.fragment.BaseFragment;
import com.britezo.ovia.ui.fragment.timeline.MediaActionsPicker;
import com.britezo.ovia.ui.fragment.timeline.OnMediaActionPickedListener;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.ui.view.TextView;
import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.utils.MediaContentPicker;
import com.britezo.ovia.utils.Utils;
import com.britezo.pregnancy.R;
import com.britezo.pregnancy.application.PregnancyActivityDelegate;
import com.britezo.pregnancy.model.AddEntryData;
import com.britezo.pregnancy.model.AddEntryDataDelete;
import com.britezo.pregnancy.model.AddEntryDataUpdate;
import com.britezo.pregnancy.model.TrackData;
import com.britezo.pregnancy.ui.activity.ImageViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Queue;

public class AddEntryFragment extends BaseFragment implements OnMediaActionPickedListener {

    private static final String ENTRY_TYPE = "entry_type";

    private static final String ENTRY_TAG_ID = "entry_tag_id";

    private static final String ENTRY_DATE = "entry_date";

    private static final String ENTRY_IMAGE_URI = "entry_image_uri";

    private static final String DATA = "data";

    /**
     * Selects the title and the AddEntryData map: 501 reads the notes map and 502 reads the
     * milestones map.
     */
    private int entryType;

    /**
     * Key into that map. A zero argument is replaced by 9 in onCreate.
     */
    private int entryTagId;

    /**
     * Entry time sent with every update and delete request. A picked day other than today is set
     * to 23:59:59, and today is set to the current instant.
     */
    private Calendar date;

    private EditText noteEditText;

    private ImageView imageView;

    private MediaContentPicker mediaContentPicker;

    private TrackData trackData;

    private DatePickerFragment datePickerFragment;

    private TextView dateView;

    /**
     * Image handed in by the caller for a new entry; onCreate sends it straight to cropping.
     */
    private Uri imageUri;

    /**
     * Local path of a photo picked in this session, read from the image view's tag. It is null
     * when nothing was picked or the photo was removed, so a non-empty value means there is a file
     * to upload.
     */
    private String imagePath;

    /**
     * Whether the entry should end up with a photo. It starts equal to hasExistingImage and is
     * changed by picks and removals.
     */
    private boolean hasImage;

    /**
     * Whether the stored entry had an image; together with hasImage this chooses between upload,
     * image delete and plain update.
     */
    private boolean hasExistingImage;

    /**
     * Whether the stored entry had a note, so that clearing the note deletes the entry rather than
     * only showing a message.
     */
    private boolean hasText;

    private MediaActionsPicker mediaActionsPicker;

    /**
     * Uploads started by save. onStop empties this queue.
     */
    private Queue<TransferObserver> pendingTransfers = new LinkedList<>();

    /**
     * Number of responses still to skip before responseCallback acts. Save raises it to 1 when it
     * sends an update and a delete together.
     */
    private int pendingRequests;

    private OviaCallback<PropertiesStatus> responseCallback = new CallbackAdapter<PropertiesStatus>() {
        @Override
        public void onResponseSucceeded(PropertiesStatus status) {
            handleSuccess(status);
        }

        public void handleSuccess(PropertiesStatus status) {
            // With two requests in flight, the first response only decrements the counter and the
            // second does the real work. Example: the count is 1, deleteData answers first and
            // drops it to 0, then the updateEntry answer finishes the activity.
            if (pendingRequests > 0) {
                pendingRequests--;
            } else {
                EventBus.getDefault().c(new Events.SuccessRequestEvent());
                // The last-entry date is stored before the status is checked, so it is recorded
                // even when the server reports a failure status.
                getPregnancyDelegate()
                        .getPregnancyConfiguration()
                        .setLastEntryDate(date);
                // A response whose status is not success shows a fixed message and keeps the
                // screen open.
                if (status.isSuccess()) {
                    getActivity().finish();
                } else {
                    OviaSnackbar.makeSnackbar(getView(),
                            2131231435, Snackbar.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            // Failures share the counter with successes, so whichever response of a pair arrives
            // last decides what the user sees.
            if (pendingRequests > 0) {
                pendingRequests--;
            } else {
                EventBus.getDefault().c(new Events.SuccessRequestEvent());
                OviaSnackbar.makeSnackbar(getView(), error, Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected BaseActivityDelegate getActivityDelegate() {
        return getPregnancyDelegate();
    }

    /**
     * Arguments for a new entry. date and imageUri may be null; onCreate then uses the current
     * time and skips cropping.
     */
    public static AddEntryFragment newInstanceWithDate(int entryType, int entryTagId, Calendar date,
            Uri imageUri) {
        AddEntryFragment fragment = new AddEntryFragment();
        Bundle args = new Bundle();
        args.putInt(ENTRY_TYPE, entryType);
        args.putInt(ENTRY_TAG_ID, entryTagId);
        args.putSerializable(ENTRY_DATE, date);
        args.putParcelable(ENTRY_IMAGE_URI, imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Arguments for editing an existing entry. No date is stored here because it is parsed from
     * the TrackData.
     */
    public static AddEntryFragment newInstanceWithTrackData(int entryType, int entryTagId,
            TrackData data) {
        AddEntryFragment fragment = new AddEntryFragment();
        Bundle args = new Bundle();
        args.putInt(ENTRY_TYPE, entryType);
        args.putInt(ENTRY_TAG_ID, entryTagId);
        args.putSerializable(DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps date, imagePath, the flags and pendingTransfers across
        // configuration changes.
        setRetainInstance(true);
        mediaContentPicker = new MediaContentPicker(this);
        mediaContentPicker.setCropRequired(true);
        pendingRequests = 0;
        entryType = getArguments().getInt(ENTRY_TYPE);
        entryTagId = getArguments().getInt(ENTRY_TAG_ID);
        // A zero tag id falls back to 9, which is then used for the title lookup and for every
        // request.
        if (entryTagId == 0) {
            entryTagId = 9;
        }
        trackData = (TrackData) getArguments().getSerializable(DATA);
        if (trackData == null) {
            hasExistingImage = false;
            hasText = false;
            // New entry: nothing is stored yet, so both existing-content flags start false.
            date = (Calendar) getArguments().getSerializable(ENTRY_DATE);
            if (date == null) {
                date = Calendar.getInstance();
            }
            imageUri = (Uri) getArguments().getParcelable(ENTRY_IMAGE_URI);
            // A caller-supplied image goes to cropping at once, and the result returns through
            // onActivityResult like any other pick. An IOException only shows a toast.
            if (imageUri != null) {
                try {
                    mediaContentPicker.startCrop(imageUri);
                } catch (IOException e) {
                    Toast.makeText(getActivity(), 2131231579, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else {
            hasExistingImage = !TextUtils.isEmpty(trackData.getImageUrl());
            hasText = !TextUtils.isEmpty(trackData.getStringValue());
            // Existing entries carry their timestamp as text in the pattern yyyy-MM-dd HH:mm:ss.
            date = DateUtils.parseCalendar(trackData.getDatetime(), "yyyy-MM-dd HH:mm:ss");
        }
        // Because hasImage starts equal to hasExistingImage, saving without touching the photo
        // takes a path that sends no upload and no image delete.
        hasImage = hasExistingImage;
        String title = "";
        // An unknown note tag falls back to the default note, milestones are looked up directly,
        // and any other type leaves the title empty.
        if (entryType == 501) {
            AddEntryData noteData = AddEntryData.getNotesMap().get(entryTagId);
            if (noteData == null) {
                noteData = AddEntryData.getDefaultNote();
            }
            title = noteData.getText();
        } else {
            if (entryType == 502) {
                title = AddEntryData.getMilestonesMap().get(entryTagId).getText();
            }
        }

        getActivity().setTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(2130903077, container, false);
        mediaActionsPicker = new MediaActionsPicker(getActivity(), this);
        noteEditText = (EditText) layout.findViewById(R.id.note_entry);
        // For an existing entry the note is prefilled, with the cursor placed after its last
        // character.
        if (trackData != null) {
            noteEditText.setText(trackData.getStringValue());
            noteEditText.setSelection(noteEditText.getText().length());
        }

        View dateContainer = layout.findViewById(R.id.date_text_container);
        dateView = (TextView) layout.findViewById(R.id.date_text);
        // The date row is hidden when editing, so only new entries can choose a date.
        if (trackData != null) {
            dateContainer.setVisibility(View.GONE);
        } else {
            dateContainer.setVisibility(View.VISIBLE);
            updateDateText(date);
            dateView.setOnClickListener(v -> {
                // The picker fragment is built once and reused, and its listener reads and
                // replaces the date field.
                if (datePickerFragment == null) {
                    datePickerFragment = DatePickerFragment.newInstance(date,
                            (datePicker, year, month, day) -> {
                                // Picking the same day changes nothing. Any other day becomes the
                                // current instant if it is today, or that day at 23:59:59
                                // otherwise. For example, picking the day before today gives that
                                // day at 23:59:59.
                                if (!DateUtils.isSameDate(date, year, month, day)) {
                                    date.set(year, month, day);
                                    if (DateUtils.isToday(date)) {
                                        date = Calendar.getInstance();
                                    } else {
                                        date.set(Calendar.HOUR_OF_DAY, 23);
                                        date.set(Calendar.MINUTE, 59);
                                        date.set(Calendar.SECOND, 59);
                                    }
                                    updateDateText(date);
                                }
                            });
                }
                // The isAdded check keeps repeated taps from showing the dialog a second time.
                if (!datePickerFragment.isAdded()) {
                    datePickerFragment.show(getFragmentManager(), "date_picker_fragment");
                }
            });
        }
        imageView = (ImageView) layout.findViewById(R.id.image);
        imageView.setOnClickListener(v -> {
            // The flag passed to the picker is 3 when the view is empty and 11 once it holds a
            // drawable.
            int actionsFlag = 3;
            if (imageView.getDrawable() != null) {
                actionsFlag = 11;
            }
            mediaActionsPicker.show(actionsFlag);
        });
        // Only an existing entry with an image URL loads a picture. Both callback bodies check
        // isAdded because Picasso may call back after the fragment has left its activity.
        String imageUrl = trackData != null ? trackData.getImageUrl() : null;
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getActivity()).load(imageUrl).into(imageView,
                    new Callback() {
                        @Override
                        public void a() {
                            if (isAdded()) {
                                imageView.setBackgroundResource(2131624234);
                            }
                        }

                        @Override
                        public void b() {
                            // This callback puts the camera placeholder back.
                            if (isAdded()) {
                                updateImagePlaceholder();
                            }
                        }
                    });
        }

        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that the picker accepts counts. The path is then read from the
        // image view's tag and the tag is cleared, so a later pick starts empty.
        if (resultCode == Activity.RESULT_OK && mediaContentPicker
                .processResultForView(imageView, requestCode, resultCode, data)) {
            hasImage = true;
            imagePath = (String) imageView.getTag();
            imageView.setTag(null);
            imageView.setBackgroundResource(2131624234);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Empties the whole queue. Observers not in COMPLETED are passed to the transfer utility,
        // and completed ones are just dropped.
        while (!pendingTransfers.isEmpty()) {
            TransferObserver transferObserver = pendingTransfers.remove();
            if (transferObserver.getState() != TransferState.COMPLETED) {
                S3Utils.getTransferUtility(getActivity()).a(transferObserver.a());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the picker clear its cache once the fragment is destroyed.
        mediaContentPicker.clearCache();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131820546, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // With a back stack, Up pops all of it at once (a null name plus INCLUSIVE).
                // Without one, the superclass handles it.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    handled = super.onOptionsItemSelected(item);
                }
                break;
            case R.id.action_save:
                Utils.hideKeyboard(getActivity());
                String note = noteEditText.getText().toString();
                // An empty note means the text should go. listEntry and deleteEntry are both
                // prepared up front, and each branch sends whichever one it needs.
                boolean deleteNote = TextUtils.isEmpty(note);
                AddEntryDataUpdate listEntry = new AddEntryDataUpdate(entryType, entryTagId, note,
                        imagePath, date);
                AddEntryDataDelete deleteEntry = new AddEntryDataDelete(entryType, date);
                // Branch order matters. A photo added to an entry that had none is uploaded first;
                // the update is sent only from ImageTransferListener once the upload completes.
                if (!hasExistingImage && hasImage) {
                    EventBus.getDefault().c(new Events.StartRequestEvent());
                    Pair<String, TransferObserver> pair =
                            new S3Utils.MediaUploader(getActivity(), imagePath)
                                    .setFolder(getPregnancyDelegate()
                                            .getPregnancyConfiguration().getUploadFolder())
                                    .upload();
                    pair.second.setTransferListener(
                            new ImageTransferListener(listEntry, pair.first));
                    pendingTransfers.add(pair.second);
                } else if (hasExistingImage && !hasImage) {
                    deleteEntry.setImageDelete();
                    if (deleteNote) {
                        deleteEntry.setEntryDelete();
                    } else {
                        // The note is kept, so update and deleteData go out together, and a count
                        // of 1 makes responseCallback skip the first answer.
                        pendingRequests++;
                        addPendingCall(
                                getPregnancyDelegate()
                                        .getPregnancyRestService().updateEntry(listEntry,
                                                                        responseCallback));
                    }
                    // The count is above zero here only when the update was just sent. A kept note
                    // therefore uses deleteData, while an empty note removes the entry with
                    // deleteEntry.
                    if (pendingRequests > 0) {
                        addPendingCall(
                                getPregnancyDelegate()
                                        .getPregnancyRestService().deleteData(deleteEntry,
                                                                                responseCallback));
                    } else {
                        addPendingCall(
                                getPregnancyDelegate()
                                        .getPregnancyRestService().deleteEntry(deleteEntry,
                                                                        responseCallback));
                    }
                } else if (!hasImage && deleteNote) {
                    if (hasText) {
                        deleteEntry.setEntryDelete();
                        addPendingCall(
                                getPregnancyDelegate()
                                        .getPregnancyRestService().deleteEntry(deleteEntry,
                                                                        responseCallback));
                    } else {
                        OviaSnackbar.makeSnackbar(getView(), 2131231150,
                                Snackbar.LENGTH_SHORT).show();
                    }
                } else if (hasImage && !TextUtils.isEmpty(imagePath)) {
                    EventBus.getDefault().c(new Events.StartRequestEvent());
                    Pair<String, TransferObserver> pair =
                            new S3Utils.MediaUploader(getActivity(),
                                    imagePath)
                                    .setFolder(getPregnancyDelegate()
                                            .getPregnancyConfiguration().getUploadFolder())
                                    .upload();
                    pair.second.setTransferListener(
                            new ImageTransferListener(listEntry, pair.first));
                    pendingTransfers.add(pair.second);
                } else {
                    addPendingCall(
                            getPregnancyDelegate().getPregnancyRestService().updateEntry(listEntry,
                                                                               responseCallback));
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Casts the base delegate; any other delegate type makes this throw ClassCastException.
     */
    protected PregnancyActivityDelegate getPregnancyDelegate() {
        return (PregnancyActivityDelegate) super.getActivityDelegate();
    }

    private void updateDateText(Calendar date) {
        // Today is shown as a fixed uppercased label; other days show the month name, a two-digit
        // day and the year.
        if (DateUtils.isToday(date)) {
            dateView.setText(getString(2131231544).toUpperCase());
        } else {
            dateView.setText(DateUtils.formatCalendar(date, "MMMM dd, yyyy"));
        }
    }

    /**
     * Restores the camera icon and photo background shown when there is no image.
     */
    private void updateImagePlaceholder() {
        imageView.setImageDrawable(
                UiUtils.getDrawableCompat(getActivity(), com.britezo.ovia.R.drawable.ic_camera));
        imageView.setBackgroundResource(com.britezo.ovia.R.drawable.bg_photo_image_view);
    }

    @Override
    public void onCapturePhotoSelected() {
        mediaContentPicker.capturePhoto();
    }

    @Override
    public void onGallerySelected() {
        mediaContentPicker.pickFromGallery();
    }

    @Override
    public void onViewImageSelected() {
        // Prefers the photo picked in this session over the stored URL.
        ImageViewActivity.start(getActivity(),
                Uri.parse(imagePath != null ? imagePath : trackData.getImageUrl()));
    }

    @Override
    public void onRemoveImage() {
        // Only local state changes here; the stored image is deleted on save while
        // hasExistingImage is still true.
        imagePath = null;
        hasImage = false;
        updateImagePlaceholder();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestStoragePermission(int requestCode) {
        // Asks for write access to external storage. The same requestCode comes back in
        // onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    public void handlePermissionResult(int requestCode) {
        // Request code 1 retries photo capture and code 2 retries the gallery pick.
        if (requestCode == 1) {
            onCapturePhotoSelected();
        } else if (requestCode == 2) {
            onGallerySelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 1:
            case 2:
                // An empty result array or a denial does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    handlePermissionResult(requestCode);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Ties one upload to the update it must send once the file is stored. fileName is the upload
     * key returned next to the observer.
     */
    private class ImageTransferListener implements TransferListener {

        public AddEntryDataUpdate update;

        public String fileName;

        public ImageTransferListener(AddEntryDataUpdate update, String fileName) {
            this.update = update;
            this.fileName = fileName;
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {

        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            switch (state) {
                case COMPLETED:
                    // On completion the update gets a remote URL built from a fixed prefix plus
                    // fileName. It then goes through responseCallback like any other request, so
                    // that response finishes the screen.
                    if (update != null) {
                        String imagePath = "https://s3.amazonaws.com/example-bucket/user_images/"
                                + fileName;
                        update.setPicturePath(imagePath);
                        OviaCall<PropertiesStatus> call =
                                getPregnancyDelegate().getPregnancyRestService()
                                        .updateEntry(update, responseCallback);
                        addPendingCall(call);
                    }
                    break;
                case CANCELED:
                    // The id of a cancelled transfer is passed to the transfer utility.
                    S3Utils.getTransferUtility(getActivity()).b(id);
                    break;
            }
        }

        @Override
        public void onError(int id, Exception e) {
            EventBus.getDefault().c(new Events.SuccessRequestEvent());
            // An upload error shows a message built from the exception. No update is sent, so the
            // screen stays open.
            String message = NetworkUtils.extractErrorMessage(getActivity(), e);
            OviaSnackbar.makeSnackbar(getView(), message, Snackbar.LENGTH_SHORT).show();
        }
    }

}
