package com.britezo.ovia.utils

/**
 * Hears the choice made in [app.menu.MediaActionDialog] and its dismissal. Written for this
 * build: the first commit names the interface but does not hold it. Each screen overrides the
 * options it offers; the others do nothing.
 */
interface DismissListener {
    fun onCameraSelected() {}
    fun onGallerySelected() {}
    fun onCobrandLogosSelected() {}
    fun onFacebookPhotosSelected() {}
    /** The profile's "remove photo" choice. */
    fun onDeleteAvatar() {}
    fun onDismiss() {}
}
