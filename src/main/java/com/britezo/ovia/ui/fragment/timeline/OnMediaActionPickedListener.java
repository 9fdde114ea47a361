package com.britezo.ovia.ui.fragment.timeline;

/**
 * What MediaActionsPicker reports: the action picked for a photo, or that the picker was closed.
 * A picked action that needs storage asks for the permission first, with the action's request code
 * (1 take a photo, 2 pick from the gallery).
 */
public interface OnMediaActionPickedListener {

    void onTakePhoto();

    void onPickFromGallery();

    void onDeleteAvatar();

    void onPickerCancelled();

    void requestStoragePermission(int requestCode);
}
