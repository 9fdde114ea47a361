/*
 * Collects a bug report and posts it through the REST service: a description, a priority from a
 * radio group, and an optional image from the camera or the photo album. Tapping add image first
 * checks storage permission, then shows a chooser whose actions start the camera or the album
 * picker. onActivityResult sets imageUri from what comes back. Done validates the text, maps the
 * checked radio button to a priority from 1 to 3, and sends a plain update or an image upload
 * depending on whether imageUri is set. updateCallback restores the content state, and on success
 * clears the form and navigates back.
 */
package com.britezo.ovia.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.britezo.ovia.R;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.network.CallbackAdapter;
import com.britezo.ovia.network.OviaCallback;
import com.britezo.ovia.data.network.RestError;
import com.britezo.ovia.network.update.BugReportUpdate;
import com.britezo.ovia.services.utils.ImagesFileHandler;
import com.britezo.ovia.ui.utils.FullStateToggle;
import com.britezo.ovia.ui.utils.ProgressShowToggle;
import com.britezo.ovia.ui.utils.UiUtils;
import com.britezo.ovia.ui.view.EditText;
import com.britezo.ovia.ui.view.OviaSnackbar;
import com.britezo.ovia.utils.AppUtils;
import com.britezo.ovia.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BugReporterFragment extends BaseFragment {

    /**
     * Request codes for startActivityForResult. onActivityResult tells the two returns apart by
     * them.
     */
    private final static int CAMERA_REQUEST_CODE = 101;
    private final static int ALBUM_REQUEST_CODE = 100;

    private EditText descriptionEdit;
    private RadioGroup priorityGroup;
    private ImageView imageView;
    /**
     * The image attached to the report. Null means text only, and that also chooses updateData
     * over postImage on submit.
     */
    private Uri imageUri;
    /**
     * Output file handed to the camera. It becomes imageUri only once the camera returns a photo.
     */
    private Uri cameraUri;
    /**
     * Switches to PROGRESS while a request is pending and back to CONTENT when a callback runs.
     */
    private FullStateToggle stateToggle;

    /**
     * Extends CallbackAdapter, so only success and failure are overridden here.
     */
    private OviaCallback<PropertiesStatus> updateCallback = new CallbackAdapter() {
        @Override
        public void onResponseSucceeded(Object response) {
            onUpdateResult((PropertiesStatus) response);
        }

        public void onUpdateResult(PropertiesStatus response) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);

            // The server can reply normally yet report failure in PropertiesStatus. In that case
            // the form is kept so the user can retry.
            if (response.isSuccess()) {
                // Resets before leaving, so the fields start empty if this instance is shown
                // again.
                resetForm();
                getActivity().onBackPressed();
            } else {
                OviaSnackbar.makeSnackbar(getView(), R.string.property_updating_failed,
                        Snackbar.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResponseFailed(RestError error) {
            stateToggle.setState(ProgressShowToggle.State.CONTENT);
            // getDisplayMessage turns the RestError into text for the snackbar.
            OviaSnackbar.makeSnackbar(getView(), error.getDisplayMessage(getActivity()),
                    Snackbar.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bug_reporter, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.log_bug);
        descriptionEdit = (EditText) view.findViewById(R.id.description);
        priorityGroup = (RadioGroup) view.findViewById(R.id.priority_group);
        imageView = (ImageView) view.findViewById(R.id.image);
        stateToggle = new FullStateToggle(getActivity(), view);

        View imageButton = view.findViewById(R.id.add_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission, the click only requests it and returns.
                // onRequestPermissionsResult reopens the chooser once permission is granted. Below
                // Android 6.0 there is no runtime request, so this branch does nothing there.
                if (ContextCompat.checkSelfPermission(v.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 1 is the one matched in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                    return;
                }
                showImageChooser();
            }
        });
    }

    public void showImageChooser() {
        UiUtils.showListDialog(getActivity(), R.array.image_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of image_actions starts the camera, and every other index opens the
                // album picker. The array's order must match this.
                if (which == 0) {
                    launchCamera();
                }
                else {
                    launchImagePicker();
                }

            }
        });
    }

    /**
     * Returns the form to its starting state: no image, empty description, low priority.
     */
    private void resetForm() {
        imageUri = null;
        descriptionEdit.setText("");
        priorityGroup.check(R.id.low_priority);
        imageView.setImageURI(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so any previous image stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // cameraUri is set in launchCamera just before the camera starts. Null means no
                // output file was made.
                if (null != cameraUri) {
                    imageUri = cameraUri;
                    imageView.setImageURI(imageUri);

                    // Broadcasts a media scan so the new photo shows up in the device gallery.
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(imageUri);
                    getActivity().sendBroadcast(intent);
                }
                else {
                    imageUri = null;
                    imageView.setImageURI(null);
                    OviaSnackbar.makeSnackbar(getView(), R.string.could_not_decode_image,
                            Snackbar.LENGTH_SHORT).show();
                }
            }
            else if (requestCode == ALBUM_REQUEST_CODE) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // Asks the content resolver for the file path behind the picked URI using the
                    // DATA column. It is the only column requested, so it sits at index 0.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getActivity().getContentResolver()
                            .query(selectedImage, filePathColumn, null, null, null);
                    String profilePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = 0;
                        profilePath = cursor.getString(columnIndex);
                    }
                    // The image is kept only if a path was found and ImagesFileHandler accepts its
                    // name as an image file. Otherwise the image is cleared and the user is asked
                    // for the right file type.
                    if (profilePath != null && ImagesFileHandler.isImageFileName(profilePath)) {
                        imageUri = Uri.fromFile(new File(profilePath));
                        imageView.setImageURI(imageUri);
                    }
                    else {
                        imageUri = null;
                        imageView.setImageURI(null);
                        OviaSnackbar.makeSnackbar(getView(), R.string.choose_correct_file_type,
                                Snackbar.LENGTH_SHORT).show();
                    }

                    // The cursor is closed after reading, whether or not the path was accepted.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                else {
                    // With no result data, any earlier image is dropped as well.
                    imageUri = null;
                    imageView.setImageURI(null);
                    OviaSnackbar.makeSnackbar(getView(), R.string.err_network_title,
                            Snackbar.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes on only if some app can handle the capture intent. Otherwise the click does
        // nothing.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // Builds a prefix of "JPEG_", then the date and time, then an underscore.
                // createTempFile adds digits and ".jpg", so each photo gets a unique name.
                // Locale.US keeps the digits ASCII whatever the device locale.
                String timeStamp =
                        new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date());
                String imageFileName = "JPEG_" + timeStamp;
                File storageDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            } catch (IOException ex) {
                // On IOException photoFile stays null, and the camera is not launched.
                ex.printStackTrace();
            }

            if (photoFile != null) {
                // Kept in a field for onActivityResult, because with EXTRA_OUTPUT the camera
                // writes into the file rather than returning the image in the result.
                cameraUri = Uri.fromFile(photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    private void launchImagePicker() {
        // Picks from external image media. setType narrows the choice to images.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }
        else if (itemId == R.id.done_menu_item) {
            // Hides the keyboard first so the snackbars below are not covered.
            AppUtils.hideKeyboard(getActivity());
            String bugText = descriptionEdit.getText().toString().trim();

            // A report needs text or an image. Text, if given, must be at least 5 characters after
            // trimming. Example: "crash" (5) passes, "bug" (3) is refused, and empty text with an
            // image passes.
            if (TextUtils.isEmpty(bugText) && imageUri == null) {
                OviaSnackbar.makeSnackbar(getView(), R.string.error_bug_reporter_empty,
                        Snackbar.LENGTH_SHORT).show();
            }
            else if (!TextUtils.isEmpty(bugText) && bugText.length() < 5) {
                OviaSnackbar.makeSnackbar(getView(), R.string.error_bug_reporter_little_description,
                        Snackbar.LENGTH_SHORT).show();
            }
            else {
                stateToggle.setState(ProgressShowToggle.State.PROGRESS);
                String email = getActivityDelegate().getConfiguration().getUserEmail();
                int priority;
                // Low maps to 1 and medium to 2. Anything else, including no checked button, maps
                // to 3.
                int checkedId = priorityGroup.getCheckedRadioButtonId();
                if (checkedId == R.id.low_priority) {
                    priority = 1;
                }
                else if (checkedId == R.id.medium_priority) {
                    priority = 2;
                }
                else {
                    priority = 3;
                }

                // The last argument tells the server whether an image comes with the report.
                BugReportUpdate bug = new BugReportUpdate(bugText, priority, email,
                        imageUri != null);
                // The call is registered with the base fragment through addPendingCall. The upload
                // passes the file path taken from the file URI.
                addPendingCall(imageUri == null
                        ? getActivityDelegate().getRestService().updateData(bug, updateCallback)
                        : getActivityDelegate().getRestService().postImage(bug,
                                imageUri.getPath(), updateCallback));
            }
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reopens the chooser only for request 1, and only when the first result is granted. A
        // denial does nothing.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImageChooser();
        }
    }
}
