package json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Reads and writes Kotlin classes by reflection (their constructor parameters and properties,
 * with their @Json names and defaults).
 */
class JsonAdapterFactory : JsonAdapter.Factory by KotlinJsonAdapterFactory()
