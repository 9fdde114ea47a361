/*
 * Holds a map from playback second to lists of URLs and pings each list once as playback passes
 * its second. A cursor, watchedIndex, marks the next milestone not yet pinged and relies on
 * SparseArrayCompat keeping keys in ascending order. After a seek, call resetToTime before
 * watchToTime so that skipped milestones are not pinged. Instances can be written to and restored
 * from a Parcel, and the nested adapter builds them from a JSON object. Writing them to JSON is
 * not supported.
 */
package com.britezo.ovia.data.model.video

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.SparseArrayCompat
import com.britezo.ovia.data.network.NetworkUtils
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import okhttp3.OkHttpClient
import timber.log.Timber

class VideoPlayMilestones(var array: SparseArrayCompat<List<String>>) :
    Parcelable {

    /**
     * Reads the entry count and then one key and string list per entry, in the same order that
     * writeToParcel writes them, and replaces the empty array passed to the primary constructor.
     */
    constructor(parcel: Parcel) : this(SparseArrayCompat<List<String>>()) {
        val numEntries = parcel.readInt()
        array = SparseArrayCompat(numEntries)
        for (i in 0 until numEntries) {
            val key = parcel.readInt()
            val value = mutableListOf<String>()
            parcel.readStringList(value)
            array.put(key, value)
        }
    }

    override fun describeContents() = 0

    /**
     * Index into array of the first milestone that has not been pinged yet. It is not written to
     * the Parcel, so a restored instance starts again at 0.
     */
    private var watchedIndex = 0

    /**
     * Moves the cursor to the first key that is not below seconds. With keys 5, 10 and 30,
     * resetToTime(10) gives index 1, so 5 counts as watched and 10 is still pending.
     */
    fun resetToTime(seconds: Int) {
        watchedIndex = 0
        while (watchedIndex < array.size() &&
            array.keyAt(watchedIndex) < seconds
        ) {
            watchedIndex += 1
        }
    }

    fun resetWatched() {
        watchedIndex = 0
    }

    // Pings the URLs of every milestone reached up to the given time that was not pinged yet.
    fun watchToTime(seconds: Int, okHttpClient: OkHttpClient) {
        // With keys 5, 10 and 30 and the cursor at 0, watchToTime(12) pings the URLs for 5 and 10
        // and leaves the cursor at 2. A second call with 12 then pings nothing.
        while (watchedIndex < array.size() &&
            array.keyAt(watchedIndex) <= seconds
        ) {
            array.valueAt(watchedIndex).forEach {
                Timber.d("Pinging time $seconds url $it")
                NetworkUtils.pingUrl(okHttpClient, it)
            }
            // The cursor advances only after a milestone's URLs are pinged, so each milestone is
            // pinged at most once until a reset.
            watchedIndex += 1
        }
    }

    /**
     * Only the milestones are written. The cursor is not, so watch progress does not survive
     * parcelling.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(array.size())
        for (index in 0 until array.size()) {
            dest.writeInt(array.keyAt(index))
            dest.writeStringList(array.valueAt(index))
        }
    }

    companion object CREATOR : Parcelable.Creator<VideoPlayMilestones> {
        override fun createFromParcel(parcel: Parcel): VideoPlayMilestones {
            return VideoPlayMilestones(parcel)
        }

        override fun newArray(size: Int): Array<VideoPlayMilestones?> {
            return arrayOfNulls(size)
        }
    }

    class VideoPlayMilestonesAdapter : JsonAdapter<VideoPlayMilestones>() {
        @FromJson
        override fun fromJson(reader: JsonReader): VideoPlayMilestones {
            val map = SparseArrayCompat<List<String>>()
            reader.beginObject()
            while (reader.hasNext()) {
                // Object names are parsed as integer seconds, so a name that is not numeric throws
                // NumberFormatException.
                val milestone = reader.nextName().toInt()
                val urls = mutableListOf<String>()
                when (reader.peek()) {
                    JsonReader.Token.BEGIN_ARRAY -> {
                        reader.beginArray()
                        while (reader.hasNext()) {
                            when (reader.peek()) {
                                JsonReader.Token.STRING -> urls.add(reader.nextString())
                                // Numeric entries are kept as their string text, next to the real
                                // URLs.
                                JsonReader.Token.NUMBER -> urls.add(reader.nextString())
                                JsonReader.Token.NULL -> reader.nextNull<Any>()
                                else -> reader.skipValue()
                            }
                        }
                        reader.endArray()
                    }
                    // A null value, or any value that is not an array, still stores the milestone,
                    // but with an empty URL list.
                    JsonReader.Token.NULL -> reader.nextNull<Any>()
                    else -> reader.skipValue()
                }
                // If the same name appears twice, the later entry replaces the earlier one.
                map.put(milestone, urls)
            }
            reader.endObject()
            return VideoPlayMilestones(map)
        }

        @ToJson
        override fun toJson(writer: JsonWriter, value: VideoPlayMilestones?) {
            // Milestones can only be read from JSON. Any attempt to serialize them fails here.
            throw UnsupportedOperationException("Not implemented")
        }
    }
}
