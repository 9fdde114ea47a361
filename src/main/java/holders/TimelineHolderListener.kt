package holders

/** Hears a long press on the timeline's main photo. */
interface TimelineHolderListener {
    fun onMainPhotoLongClicked()
}
