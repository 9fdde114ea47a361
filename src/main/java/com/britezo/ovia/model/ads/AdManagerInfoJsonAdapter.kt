/*
 * Converts AdManagerInfo to and from a JSON object with six named keys, using the Moshi library.
 * Each key is handled by a child adapter obtained once when this adapter is built. fromJson
 * matches keys by their position in options and records each key it reads in a bitmask. It then
 * builds the object by the direct constructor, or by a cached reflective constructor that receives
 * the mask when any key was absent. toJson always writes all six keys in one fixed order.
 */
package com.britezo.ovia.model.ads

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@StabilityInferred(parameters = 0)
class AdManagerInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AdManagerInfo>() {
    /**
     * The key order here fixes the indices that selectName returns, so it must stay aligned with
     * the 0 to 5 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("customTargetData",
            "videoPreRollAdUnitSizes", "userType", "usState", "checklistAds", "stringValues")

    /**
     * Child adapters are looked up once here and reused for every read and write.
     */
    private val mapOfStringListOfStringAdapter: JsonAdapter<Map<String, List<String>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
            "customTargetData")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "videoPreRollAdUnitSizes")

    private val userTypeAdapter: JsonAdapter<UserType> = moshi.adapter(UserType::class.java,
            emptySet(), "userType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "usState")

    /**
     * The keys use the boxed Integer type. JSON object names are text, so a name such as "3" is
     * read as the number 3.
     */
    private val mapOfIntMapOfStringStringAdapter: JsonAdapter<Map<Int, Map<String, String>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
            Integer::class.javaObjectType,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)),
            emptySet(), "checklistAds")

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "stringValues")

    @Volatile
    private var constructorRef: Constructor<AdManagerInfo>? = null

    override fun fromJson(reader: JsonReader): AdManagerInfo {
        var customTargetData: Map<String, List<String>>? = null
        var videoPreRollAdUnitSizes: List<String>? = null
        var userType: UserType? = null
        var usState: String? = null
        var checklistAds: Map<Int, Map<String, String>>? = null
        var stringValues: Map<String, String>? = null
        // Starting from -1 sets every bit. Bit i stays set until the key at options index i is
        // read, so a key that never appears leaves its bit at 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, and that name and its whole
            // value, even a nested one, are skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    customTargetData = mapOfStringListOfStringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected with an error rather than stored, so a
                    // cleared mask bit always goes with a non-null value.
                    if (customTargetData == null) {
                        throw Util.unexpectedNull("customTargetData", "customTargetData", reader)
                    }
                    // 0x1.inv() clears only bit 0, turning -1 into 0xfffffffe. The other branches
                    // clear bits 1 to 5 in the same way.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    videoPreRollAdUnitSizes = listOfStringAdapter.fromJson(reader)
                    if (videoPreRollAdUnitSizes == null) {
                        throw Util.unexpectedNull("videoPreRollAdUnitSizes",
                                "videoPreRollAdUnitSizes", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    userType = userTypeAdapter.fromJson(reader)
                    if (userType == null) {
                        throw Util.unexpectedNull("userType", "userType", reader)
                    }
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    usState = stringAdapter.fromJson(reader)
                    if (usState == null) {
                        throw Util.unexpectedNull("usState", "usState", reader)
                    }
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    checklistAds = mapOfIntMapOfStringStringAdapter.fromJson(reader)
                    if (checklistAds == null) {
                        throw Util.unexpectedNull("checklistAds", "checklistAds", reader)
                    }
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    stringValues = mapOfStringStringAdapter.fromJson(reader)
                    if (stringValues == null) {
                        throw Util.unexpectedNull("stringValues", "stringValues", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared. It is reached only when all six keys
        // were read, so every !! below holds. A repeated key clears the same bit again, and its
        // later value wins.
        return if (mask0 == 0xffffffc0.toInt()) {
            // All parameters are present
            AdManagerInfo(
                    customTargetData = customTargetData!!,
                    videoPreRollAdUnitSizes = videoPreRollAdUnitSizes!!,
                    userType = userType!!,
                    usState = usState!!,
                    checklistAds = checklistAds!!,
                    stringValues = stringValues!!
            )
        } else {
            // Any other mask means a key was missing. This constructor takes the six values, the
            // mask and a trailing marker, and uses the declared default for each parameter whose
            // bit is still set.
            val localConstructor = constructorRef ?:
                    AdManagerInfo::class.java.getDeclaredConstructor(Map::class.java, List::class.java,
                    UserType::class.java, String::class.java, Map::class.java,
                    Map::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
            localConstructor.newInstance(customTargetData, videoPreRollAdUnitSizes,
                    userType, usState, checklistAds, stringValues, mask0, null)
        }
    }

    /**
     * A null value throws; callers that need nullable output wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: AdManagerInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customTargetData")
        mapOfStringListOfStringAdapter.toJson(writer, value_.customTargetData)
        writer.name("videoPreRollAdUnitSizes")
        listOfStringAdapter.toJson(writer, value_.videoPreRollAdUnitSizes)
        writer.name("userType")
        userTypeAdapter.toJson(writer, value_.userType)
        writer.name("usState")
        stringAdapter.toJson(writer, value_.usState)
        writer.name("checklistAds")
        mapOfIntMapOfStringStringAdapter.toJson(writer, value_.checklistAds)
        writer.name("stringValues")
        mapOfStringStringAdapter.toJson(writer, value_.stringValues)
        writer.endObject()
    }

    /**
     * The capacity of 35 is the exact length of the text: 21 + 13 + 1.
     */
    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("AdManagerInfo").append(')') }
}
