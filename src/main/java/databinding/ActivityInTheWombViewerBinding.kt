package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.britezo.pregnancy.R
import com.github.chrisbanes.photoview.PhotoView

/**
 * Binding of layout/activity_in_the_womb_viewer: the zoomable week image, the bar space at the
 * top, the loading spinner, the zoom hint and the caret that opens the caption.
 */
class ActivityInTheWombViewerBinding private constructor(
    val root: View,
    val fetalImage: PhotoView,
    val topView: View,
    val progress: ProgressBar,
    val zoomHint: TextView,
    val caret: ImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityInTheWombViewerBinding {
            val root = inflater.inflate(R.layout.activity_in_the_womb_viewer, null, false)
            return ActivityInTheWombViewerBinding(
                root,
                root.requireViewById(R.id.fetal_image),
                root.requireViewById(R.id.top_view),
                root.requireViewById(R.id.progress),
                root.requireViewById(R.id.zoom_hint),
                root.requireViewById(R.id.caret),
            )
        }
    }
}
