/*
 * Shows a dialog of photo actions chosen by a bit mask and routes the pick to an
 * OnMediaActionPickedListener. show() turns the mask into two parallel lists, actions and labels,
 * in a fixed order, so a tapped row index maps back to its action. Removing goes straight to the
 * listener. Taking or picking a photo first checks the storage permission and asks the listener to
 * request it when it is missing.
 */
package com.britezo.ovia.ui.fragment.timeline;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.britezo.ovia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the actions for a photo (take one, pick one from the gallery, remove the one shown);
 * the action picked goes to the listener. The actions are flags: 1 take, 2 gallery, 8 remove.
 */
public class MediaActionsPicker {

    private static final int TAKE_PHOTO = 1;
    private static final int GALLERY = 2;
    private static final int REMOVE = 8;

    private final Context context;
    private final OnMediaActionPickedListener listener;

    public MediaActionsPicker(Context context, OnMediaActionPickedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** For a photo that is shown: replace it or remove it. */
    public void viewPhoto() {
        show(TAKE_PHOTO | GALLERY | REMOVE);
    }

    /** For no photo yet: take one or pick one. */
    public void uploadPhoto() {
        show(TAKE_PHOTO | GALLERY);
    }

    public void show(int actionsFlag) {
        final List<Integer> actions = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        // Both lists grow together in the order take, gallery, remove. For uploadPhoto's mask 3
        // the rows are take (0) and gallery (1), so a tap on row 1 yields GALLERY.
        if ((actionsFlag & TAKE_PHOTO) != 0) {
            actions.add(TAKE_PHOTO);
            labels.add(context.getString(R.string.media_action_take_photo));
        }
        if ((actionsFlag & GALLERY) != 0) {
            actions.add(GALLERY);
            labels.add(context.getString(R.string.media_action_gallery));
        }
        if ((actionsFlag & REMOVE) != 0) {
            actions.add(REMOVE);
            labels.add(context.getString(R.string.media_action_remove));
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onActionPicked(actions.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Only a cancel, by back press or a tap outside the dialog, reaches here;
                        // picking an item dismisses the dialog without calling this.
                        listener.onPickerCancelled();
                    }
                })
                .show();
    }

    private void onActionPicked(int action) {
        if (action == REMOVE) {
            listener.onDeleteAvatar();
        } else if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Neither onTakePhoto nor onPickFromGallery is called while the permission is missing;
            // the listener gets the waiting action instead.
            listener.requestStoragePermission(action);
        } else if (action == TAKE_PHOTO) {
            listener.onTakePhoto();
        } else {
            listener.onPickFromGallery();
        }
    }
}
