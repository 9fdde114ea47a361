// Stand-in for the app's banner ad view holder (the ads SDK is not part of this build): it holds an
// empty, hidden container where the banner would go and remembers the ad it was bound to; no ad is
// requested or shown.
package adviews

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.britezo.ovia.data.model.community.IAdData

class AdViewHolder private constructor(private val container: FrameLayout) {
    var boundAd: IAdData? = null
        private set

    fun bind(ad: IAdData) {
        boundAd = ad
    }

    fun getView(): View = container

    companion object {
        /** A compose container hosts the view itself, so it gets no layout params from the parent. */
        @JvmStatic
        fun create(parent: ViewGroup, isComposeContainer: Boolean = false): AdViewHolder {
            val view = FrameLayout(parent.context).apply { visibility = View.GONE }
            if (!isComposeContainer) {
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return AdViewHolder(view)
        }
    }
}
