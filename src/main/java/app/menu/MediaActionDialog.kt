/*
 * Shows a titled list dialog of photo-source choices picked by flag bits and turns the tapped row
 * into the matching DismissListener call. showOptions stores the row position of each option it
 * adds, and onClick compares the tapped row against those positions, so a click is read against
 * the most recent showOptions call. Dismissal is forwarded to the same listener.
 */
package app.menu

import android.content.Context
import android.content.DialogInterface
import com.britezo.ovia.utils.AppUtils
import com.britezo.ovia.utils.DismissListener
import resources.R

/**
 * Dialog for media/image uploader action selection.
 */
class MediaActionDialog(
    private val context: Context,
    private val mediaActionListener: DismissListener
) : DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    companion object {
        /**
         * showAllOptions passes 15, the sum of the four flags 1, 2, 4 and this one.
         */
        const val MAX_FLAG = 8
    }

    /**
     * Each index field holds its option's row in the shown list, or -1 when that option is absent.
     */
    private var option1Index = -1
    private var option2Index = -1
    private var option3Index = -1
    private var option4Index = -1


    fun showOptions(flags: Int = 3) {
        // Reset first so that an option left out this time cannot match a row stored by an earlier
        // call.
        option1Index = -1
        option2Index = -1
        option3Index = -1
        option4Index = -1
        val options = mutableListOf<String>()
        if (AppUtils.hasFlag(flags, 1)) {
            val cameraOption = context.getString(R.string.camera)
            options.add(cameraOption)
            // Rows follow insertion order, so if hasFlag matches only 2 and 8, gallery is row 0
            // and the Facebook option is row 1.
            option1Index = options.size - 1
        }
        if (AppUtils.hasFlag(flags, 2)) {
            val galleryOption = context.getString(R.string.gallery)
            options.add(galleryOption)
            option2Index = options.size - 1
        }
        if (AppUtils.hasFlag(flags, 4)) {
            val cobrandOption = context.getString(R.string.cobrand_logos)
            options.add(cobrandOption)
            option3Index = options.size - 1
        }
        if (AppUtils.hasFlag(flags, MAX_FLAG)) {
            val facebookPhotos = context.getString(R.string.facebook_photos)
            options.add(facebookPhotos)
            option4Index = options.size - 1
        }

        val title = context.getString(R.string.title_add_photo)
        UiUtils.showListDialogWithDismiss(
            context, options, this,
            this, title
        )
    }

    fun showBasicOptions() {
        showOptions()
    }

    fun showAllOptions() {
        showOptions(15)
    }

    /**
     * Handles option selection events.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == option1Index) {
            mediaActionListener.onCameraSelected()
        } else if (which == option2Index) {
            mediaActionListener.onGallerySelected()
        } else if (which == option3Index) {
            mediaActionListener.onCobrandLogosSelected()
        } else if (which == option4Index) {
            mediaActionListener.onFacebookPhotosSelected()
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        mediaActionListener.onDismiss()
    }
}
