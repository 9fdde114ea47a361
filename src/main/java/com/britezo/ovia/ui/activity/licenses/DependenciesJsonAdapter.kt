/*
 * Converts between JSON objects and Dependencies using Moshi, reading and writing one
 * "dependencies" key whose elements go through the adapter that the Moshi instance supplies for
 * Dependency. When that key is absent on read, the object is built through the Kotlin constructor
 * that fills in the default empty list. That constructor is looked up by reflection once and then
 * cached.
 */
package com.britezo.ovia.ui.activity.licenses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.Volatile

class DependenciesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Dependencies>() {

    private val options: JsonReader.Options = JsonReader.Options.of("dependencies")

    private val listAdapter: JsonAdapter<MutableList<Dependency>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Dependency::class.java),
            emptySet(),
            "dependencies"
        )

    /**
     * The reflective lookup runs only on the first read that lacks the key. Volatile lets other
     * threads see the stored constructor, and a race costs no more than a repeated lookup.
     */
    @Volatile
    private var constructorCache: Constructor<Dependencies>? = null

    override fun fromJson(reader: JsonReader): Dependencies {
        var dependencies: MutableList<Dependency>? = null
        var flags = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the position of the key in options, or -1 for a key not listed
            // there.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is rejected here instead of falling back to the
                    // default. If the key is repeated, the last value wins.
                    dependencies = listAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "dependencies",
                            "dependencies",
                            reader
                        )
                    // flags starts at -1, with every bit set, and bit 0 stands for dependencies.
                    // Clearing it gives 0xfffffffe (-2), which selects the primary constructor.
                    flags = flags and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()

        // All properties present: call the primary constructor, otherwise use the defaults constructor
        return if (flags == 0xfffffffe.toInt()) {
            Dependencies(
                dependencies = dependencies as MutableList<Dependency>
            )
        } else {
            val localConstructor: Constructor<Dependencies> =
                this.constructorCache ?: Dependencies::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }

            // Here bit 0 is still set and dependencies is null, so the constructor substitutes the
            // empty mutable list.
            localConstructor.newInstance(
                dependencies,
                flags,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Dependencies?) {
        // A null value is refused, so nullable values need nullSafe() around this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("dependencies")
        listAdapter.toJson(writer, value.dependencies)
        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Dependencies").append(')')
    }
}
