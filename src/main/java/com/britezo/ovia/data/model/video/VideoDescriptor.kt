/*
 * Describes a playable video, including its URL, optional id, series, thumbnail, ad URL, playback
 * position, duration and milestones. It is Parcelable so it can be passed between Android
 * components. The raw URL stays private and nullable, and the public videoUrl exposes it as a
 * non-null string. Static factories let Java callers build instances from a URL plus an optional
 * id, thumbnail and ad URL. Position and duration stay at 0 and the other fields stay null.
 */
package com.britezo.ovia.data.model.video

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class VideoDescriptor(
    private val _videoUrl: String?,
    var videoId: String?,
    var videoSeries: String? = null,
    var position: Long = 0,
    var duration: Long = 0,
    var thumbnailUrl: String? = null,
    var videoPlayMilestones: VideoPlayMilestones? = null,
    var adUrl: String? = null,
) : Parcelable {
    /**
     * Never null: a null _videoUrl reads as an empty string.
     */
    val videoUrl: String
        get() = _videoUrl.orEmpty()

    companion object {
        @JvmStatic
        fun createInstance(
            videoUrl: String?
        ): VideoDescriptor {
            // Passes null id and thumbnail, giving the same result as the three-argument overload.
            return createInstance(videoUrl, null, null)
        }

        @JvmStatic
        fun createInstanceWithAdUrl(
            videoUrl: String?, adUrl: String?
        ): VideoDescriptor {
            // videoId has no default, so it must be given explicitly even when null.
            return VideoDescriptor(_videoUrl = videoUrl, videoId = null, adUrl = adUrl)
        }

        @JvmStatic
        fun createInstance(
            videoUrl: String?,
            videoId: String?,
            thumbnailUrl: String?,
        ): VideoDescriptor {
            return VideoDescriptor(
                _videoUrl = videoUrl, videoId = videoId, thumbnailUrl = thumbnailUrl
            )
        }

        @JvmStatic
        fun createInstanceWithAdUrl(
            videoUrl: String?,
            videoId: String?,
            thumbnailUrl: String?,
            adUrl: String?
        ): VideoDescriptor {
            return VideoDescriptor(
                _videoUrl = videoUrl,
                videoId = videoId,
                thumbnailUrl = thumbnailUrl,
                adUrl = adUrl
            )
        }
    }
}
