/*
 * Runs once an image is ready: it enables zoom on the photo view and swaps the progress bar for
 * the description button. It then starts loadImageBlock on the main dispatcher through the
 * activity's launch.
 */
package com.britezo.pregnancy.ui.activity

import android.view.View
import com.britezo.pregnancy.application.PregnancyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LoadImageCallback(
    private val activity: InTheWombViewerActivity
) : () -> Unit {
    override fun invoke() {
        activity.binding.photoView.setZoomable(true)
        activity.binding.progressBar.visibility = View.GONE
        activity.binding.descriptionButton.visibility = View.VISIBLE

        // The repository is fetched before the lifecycle check, so it is obtained even when
        // loading is skipped.
        val repository = PregnancyApplication.instance().pregnancyRepository()

        // Only start loading while the activity is still alive
        if (!activity.isFinishingOrDestroyed()) {
            activity.launch(
                context = Dispatchers.Main,
                block = loadImageBlock(repository, activity)
            )
        }
    }
}
