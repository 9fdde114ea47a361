/*
 * Collects update data in a nested Builder and turns it into a JSON string through one Moshi
 * adapter for a map with String keys. Each Builder method writes an entry into the builder's map,
 * and several of them key the entry by a timestamp taken from a date that is fixed on first use.
 * build requires at least one entry, can wrap the entries under "data", merges any top-level
 * properties, and passes the result to the private constructor. toJson then serializes that map,
 * falling back to an empty object on failure.
 */
package com.britezo.ovia.domain.network.update

import com.britezo.ovia.network.update.Updatable
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class UpdatableBuilder private constructor(private val finalJson: Map<String, Any?>) : Updatable {

    /**
     * Any serialization failure is logged as an error and yields "{}" instead of throwing.
     */
    override fun toJson(): String {
        return try {
            // The adapter's value type is Any, so each value is written according to its runtime
            // type; the fallback serializes an empty map, which gives "{}".
            adapter.toJson(finalJson)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Failed to serialize update JSON; sending an empty object")
            adapter.toJson(emptyMap())
        }
    }

    companion object {
        private const val TAG = "UpdatableBuilder"
        /**
         * Shared by every instance; KotlinJsonAdapterFactory lets Moshi write Kotlin classes
         * stored as values by reflection.
         */
        private val moshi = Moshi.Builder()
            .add(KotlinJsonAdapterFactory())
            .build()

        private val type = Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Any::class.java
        )

        private val adapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(type)
    }

    /**
     * customDate pins every timestamp this builder produces; without it the current time is used.
     */
    class Builder(customDate: LocalDateTime? = null) {
        private val json: MutableMap<String, Any?> = mutableMapOf()
        /**
         * Stays null until the first addTopLevelProperty call, and these entries are never placed
         * under the "data" wrapper.
         */
        private var topLevelProperties: MutableMap<String, Any>? = null

        constructor(key: String, value: String) : this() {
            addKeyValuePair(key, value)
        }

        constructor(property: String, key: String, value: String) : this() {
            json[property] = createBasicProperty(key, value)
        }

        constructor(property: String, value: String, useFullDateFormat: Boolean) : this() {
            json[property] = createCurrentTimestampProperty(value, useFullDateFormat)
        }

        fun <T> addBasicTimestampProperty(
            property: Int,
            value: T,
            useFullDateFormat: Boolean = true
        ) = addBasicTimestampProperty(
            property = property.toString(),
            value = value,
            useFullDateFormat = useFullDateFormat
        )

        fun <T> addBasicTimestampProperty(
            property: String,
            value: T,
            useFullDateFormat: Boolean = true
        ) = apply {
            json[property] = createCurrentTimestampProperty(
                value = value,
                useFullDateFormat = useFullDateFormat
            )
        }

        /**
         * Being lazy, the date is read once, on the first timestamp request, so all timestamp keys
         * from one builder match even if the calls span a second boundary.
         */
        internal val date: LocalDateTime by lazy {
            customDate ?: LocalDateTime.now()
        }

        private fun <T> createBasicProperty(key: String, value: T): Map<String, T> {
            return mapOf(key to value)
        }

        private fun <T> createCurrentTimestampProperty(
            value: T,
            useFullDateFormat: Boolean
        ): Map<String, T> {
            return createBasicProperty(
                key = getTimestamp(useFullDateFormat),
                value = value
            )
        }

        private fun <T> createMappedProperty(values: Map<String, T>): Map<String, Any?> {
            return values
                .mapValues { processValue(it.value) }
        }

        /**
         * The full pattern includes the time to the second and the short pattern gives only the
         * date; with the same flag, repeated calls on one builder return the same key.
         */
        private fun getTimestamp(isFullFormat: Boolean): String {
            val formatPattern = if (isFullFormat) {
                "yyyy-MM-dd HH:mm:ss"
            } else {
                "yyyy-MM-dd"
            }
            val formatter = DateTimeFormatter.ofPattern(formatPattern)
            return date.format(formatter)
        }

        /**
         * Used only by addBasicMappedProperty: nested maps are rebuilt with their keys checked to
         * be Strings, and lists are processed element by element. For example, mapOf("a" to
         * listOf(1, true)) keeps its shape, while a nested mapOf(1 to "x") or any other type
         * throws IllegalArgumentException.
         */
        private fun <T> processValue(value: T): Any? {
            return when (value) {
                is Boolean, is Number, is Char, is String -> value
                is Map<*, *> -> value.entries.associate { (k, v) ->
                    if (k !is String) throw IllegalArgumentException("Keys in Map must be Strings for JSON serialization.")
                    k to processValue(v)
                }

                is List<*> -> value.map { processValue(it) }
                null -> null
                else -> throw IllegalArgumentException("Unsupported type for value: ${value?.javaClass?.name}")
            }
        }

        /**
         * Throws IllegalArgumentException if the name is blank or the map is empty.
         */
        fun <T> addBasicMappedProperty(property: String, map: Map<String, T>): Builder {
            require(property.isNotBlank()) { "Property name cannot be blank." }
            require(map.isNotEmpty()) { "Map cannot be empty." }

            val mappedProperty = createMappedProperty(map)
            json[property] = mappedProperty

            return this
        }

        fun <T> addBasicProperty(property: String, key: String, value: T): Builder {
            json[property] = createBasicProperty(key, value)
            return this
        }

        fun <T> addKeyValue(key: String, value: T) = addKeyValuePair(key, value)

        /**
         * Stores the value without processing it; a repeated key overwrites the earlier entry.
         */
        fun <T> addKeyValuePair(key: String, value: T): Builder {
            json[key] = value
            return this
        }

        fun <T> addKeyValueWithMapOfListOfMappedProperty(
            property: String,
            key: String,
            value: T,
            mapListMap: Map<String, List<Map<String, T>>>
        ): Builder {
            // Entries from mapListMap are added after key, so one of them with the same name
            // replaces value.
            json[property] = mutableMapOf<String, Any?>(key to value).apply {
                mapListMap.forEach { (k, v) ->
                    this[k] = v
                }
            }
            return this
        }

        fun <T> addListOfMappedProperty(property: String, mapList: List<Map<String, T>>): Builder {
            json[property] = mapList
            return this
        }

        fun <T> addTimestampKeyValueProperty(
            property: String,
            key: String,
            value: T,
            useFullDateFormat: Boolean
        ): Builder {
            val timestamp = getTimestamp(useFullDateFormat)
            json[property] = mapOf(
                timestamp to mutableMapOf(key to value)
            )
            return this
        }

        fun <T> addTimestampMappedProperty(
            property: String,
            map: Map<String, T>,
            useFullDateFormat: Boolean
        ): Builder {
            json[property] = mapOf(getTimestamp(useFullDateFormat) to map)
            return this
        }

        fun addTopLevelProperty(property: String, value: Any) = apply {
            if (topLevelProperties == null) {
                topLevelProperties = mutableMapOf()
            }
            topLevelProperties?.put(property, value)
        }

        fun build(wrapInDataObject: Boolean = true): UpdatableBuilder {
            // Throws even when top-level properties were added, because only json is checked.
            require(json.isNotEmpty()) { "Can't build an empty JSON" }

            // Without wrapping, rootJsonMap is the builder's own json map, so the top-level
            // entries merged below stay in it for any later build.
            val rootJsonMap = if (wrapInDataObject) {
                mutableMapOf<String, Any?>("data" to json)
            } else {
                json
            }

            // Top-level keys overwrite same-named root keys; when wrapping, a top-level property
            // named "data" replaces the wrapped object.
            topLevelProperties?.let { topLevel ->
                topLevel.forEach { (k, v) ->
                    rootJsonMap[k] = v
                }
            }

            return UpdatableBuilder(rootJsonMap)
        }
    }
}
