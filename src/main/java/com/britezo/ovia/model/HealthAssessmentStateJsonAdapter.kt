/*
 * Converts HealthAssessmentState to and from a JSON object with one optional integer key,
 * "completed". A one-bit mask records whether the key was read: if it was, the constructor is
 * called directly; if not, the Kotlin default-argument constructor runs through a cached
 * reflective handle, so the class default applies. toJson always writes the key.
 */
package com.britezo.ovia.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class HealthAssessmentStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HealthAssessmentState>() {
    /**
     * Index 0 is "completed", the only known key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("completed")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "completed")

    @Volatile
    private var constructorRef: Constructor<HealthAssessmentState>? = null

    /**
     * The capacity 43 is 21 + 21 + 1, the exact length of the returned text.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("HealthAssessmentState").append(')')
    }

    override fun fromJson(reader: JsonReader): HealthAssessmentState {
        // The initial 0 never reaches the result when the key is absent, because the mask makes
        // the constructor use the default instead.
        var completed: Int? = 0
        // Only bit 0 is used here.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    completed = intAdapter.fromJson(reader)
                    if (completed == null) {
                        throw Util.unexpectedNull("completed", "completed", reader)
                    }
                    // Assigning -2 directly equals -1 with bit 0 cleared, since there is only one
                    // key.
                    mask = -2
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A present, non-null "completed" value goes straight into the constructor.
        return if (mask == -2) {
            HealthAssessmentState(completed!!)
        } else {
            // Example: {} leaves mask at -1, so bit 0 is set and the default-argument constructor
            // yields completed = -1. The Int mask and the marker follow the single Int parameter.
            val localConstructor: Constructor<HealthAssessmentState> =
                this.constructorRef ?:
                HealthAssessmentState::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker slot.
            localConstructor.newInstance(completed, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: HealthAssessmentState?) {
        // Null input must be handled by a nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("completed")
        intAdapter.toJson(writer, value.completed)
        writer.endObject()
    }

}
