// Stand-in for the video ad service (an ad SDK that can't be had here): it finds no pre-roll ad,
// so each video plays without one.
package videoads

import javax.inject.Inject

class VideoAdPresenter @Inject constructor() {
    /** The pre-roll ad URL for a video of the series in the ad zone; none here. */
    suspend fun getVideoAdUrl(zone: String?, videoSeries: String?): String? = null
}
