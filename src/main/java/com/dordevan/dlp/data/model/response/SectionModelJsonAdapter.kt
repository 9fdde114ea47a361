/*
 * Converts SectionModel to and from JSON by reading each key through per-type Moshi adapters that
 * are built once in the constructor. Reading collects values into locals and tracks in a bit mask
 * which defaulted parameters were seen. It then either calls the constructor directly or, when
 * some defaults must apply, goes through a reflective synthetic constructor cached in
 * constructorRef. Writing emits all nine keys in one fixed order.
 */
package com.dordevan.dlp.data.model.response

import androidx.compose.runtime.internal.StabilityInferred
import com.dordevan.dlp.data.model.LogPageColorCategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
@StabilityInferred(parameters = 0)
class `SectionModelJsonAdapter`(moshi: Moshi) : JsonAdapter<SectionModel>() {
    /**
     * selectName returns a key's position in this list, so the branch numbers in fromJson must
     * follow this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("section_id",
	    "section_id_constant",
	    "section_title",
	    "section_icon",
	    "section_color_category",
	    "is_enabled",
	    "modal",
	    "ad_unit_code",
	    "blocks")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
	    emptySet(), "id")

    /**
     * Shared by idConstant, title and icon, since all three are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
	    emptySet(), "idConstant")

    /**
     * Its result is stored without a null check, so a JSON null for the color category is accepted
     * and later becomes MISC through getColorCategory.
     */
    private val colorCategoryAdapter: JsonAdapter<LogPageColorCategory?> = moshi.adapter<LogPageColorCategory?>(LogPageColorCategory::class.java,
	    emptySet(), "_colorCategory")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
	    emptySet(), "isEnabled")

    private val nullableModalAdapter: JsonAdapter<Modal?> = moshi.adapter<Modal?>(Modal::class.java,
	    emptySet(), "modal")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
	    emptySet(), "adUnit")

    private val nullableListOfBlockModelAdapter: JsonAdapter<List<BlockModel>?> =
	    moshi.adapter<List<BlockModel>?>(Types.newParameterizedType(List::class.java, BlockModel::class.java),
	    emptySet(), "blocks")

    /**
     * Holds the synthetic defaults constructor after the first lookup; Volatile makes a stored
     * value visible to other threads, though concurrent first calls may each look it up before one
     * stores it.
     */
    @Volatile
    private var constructorRef: Constructor<SectionModel>? = null

    /**
     * Capacity 34 matches the output exactly: 21 characters for the prefix, 12 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
	    append("GeneratedJsonAdapter(").append("SectionModel").append(')') }

    /**
     * Required fields are id, idConstant, title and icon; if several are absent, the first in
     * constructor order is reported. On the reflective path the mask is passed along, so each
     * parameter whose bit is still set gets its declared default, and null fills the marker
     * argument.
     */
    override fun fromJson(reader: JsonReader): SectionModel {
	    var localIntId: Int? = null
	    var localStringIdConstant: String? = null
	    var localStringTitle: String? = null
	    var localStringIcon: String? = null
	    var localNullableLogPageColorCategoryColorCategory: LogPageColorCategory? = null
	    var localBooleanIsEnabled: Boolean = false
	    var localNullableModalModal: Modal? = null
	    var localNullableStringAdUnit: String? = null
	    var localNullableListOfBlockModelBlocks: List<BlockModel>? = null
	    // Every bit starts set, meaning use the default; reading is_enabled, modal or ad_unit_code
	    // clears bit 5, 6 or 7, matching those parameters' positions.
	    var mask0 = -1

	    reader.beginObject()
	    while (reader.hasNext()) {
	    	// A repeated key is read again and overwrites the earlier value.
	    	when (reader.selectName(options))  {
	    	    -1 -> {
	    	    	 // Unknown name, skip it.
	    		    reader.skipName()
	    		    reader.skipValue()
	    	}
	    	    0 -> {
	    		    // An explicit JSON null for a required key fails here, while a missing key
	    		    // fails only after the object ends.
	    		    localIntId = intAdapter.fromJson(reader) ?: throw
	    		    Util.unexpectedNull("id", "section_id", reader)
	    	}
	    	    1 -> {
	    		    localStringIdConstant = stringAdapter.fromJson(reader) ?: throw
	    		    Util.unexpectedNull("idConstant", "section_id_constant", reader)
	    	}
	    	    2 -> {
	    		    localStringTitle = stringAdapter.fromJson(reader) ?: throw
	    		    Util.unexpectedNull("title", "section_title", reader)
	    	}
	    	    3 -> {
	    		    localStringIcon = stringAdapter.fromJson(reader) ?: throw
	    		    Util.unexpectedNull("icon", "section_icon", reader)
	    	}
	    	    4 -> {
	    	    	localNullableLogPageColorCategoryColorCategory = colorCategoryAdapter.fromJson(reader)
	    	}
	    	    5 -> {
	    		    // Although isEnabled has a default, an explicit null is still rejected rather
	    		    // than falling back to false.
	    		    localBooleanIsEnabled = booleanAdapter.fromJson(reader) ?: throw
	    		    Util.unexpectedNull("isEnabled", "is_enabled", reader)
	    		    mask0 = mask0 and 0x00000020.inv()
	    	}
	    	    6 -> {
	    	    	localNullableModalModal = nullableModalAdapter.fromJson(reader)
	    		    mask0 = mask0 and 0x00000040.inv()
	    	}
	    	    7 -> {
	    	    	localNullableStringAdUnit = nullableStringAdapter.fromJson(reader)
	    		    mask0 = mask0 and 0x00000080.inv()
	    	}
	    	    8 -> {
	    	    	// blocks has no default, so no mask bit changes; an absent key leaves it null.
	    	    	localNullableListOfBlockModelBlocks = nullableListOfBlockModelAdapter.fromJson(reader)
	    	}
	    }
	    }
	    reader.endObject()
	    // 0xffffff1f is all ones with bits 5, 6 and 7 cleared, so this holds only when all three
	    // defaulted keys appeared; with modal and ad_unit_code present but is_enabled absent,
	    // mask0 is 0xffffff3f and the reflective path runs.
	    if (mask0 == 0xffffff1f.toInt()) {
	    	// All parameters with defaults are set, invoke the constructor directly.
	    	 // Validate non-nullable constructor parameters
	    	return SectionModel(id = localIntId?:throw Util.missingProperty("id", "section_id", reader),
	    	    idConstant = localStringIdConstant?:throw Util.missingProperty("idConstant",
	    	    "section_id_constant", reader), title = localStringTitle
	    	    ?:throw Util.missingProperty("title", "section_title", reader), icon = localStringIcon
	    	    ?:throw Util.missingProperty("icon", "section_icon", reader), _colorCategory =
	    	    localNullableLogPageColorCategoryColorCategory,
	    	    isEnabled = localBooleanIsEnabled, modal =
	    	    localNullableModalModal, adUnit = localNullableStringAdUnit, blocks =
	    	    localNullableListOfBlockModelBlocks)
	    }

	    // Reflection constructor
	    val localConstructor: Constructor<SectionModel> = this.constructorRef ?:
	    SectionModel::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
	    String::class.java, String::class.java, LogPageColorCategory::class.java,
	    Boolean::class.javaPrimitiveType, Modal::class.java, String::class.java, List::class.java,
	    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
	    it }
	    // Validate non-nullable constructor parameters
	    return localConstructor.newInstance(localIntId
	    ?: throw Util.missingProperty("id", "section_id", reader), localStringIdConstant
	    ?: throw Util.missingProperty("idConstant", "section_id_constant", reader), localStringTitle
	    ?: throw Util.missingProperty("title", "section_title", reader), localStringIcon
	    ?: throw Util.missingProperty("icon", "section_icon", reader),
	    localNullableLogPageColorCategoryColorCategory, localBooleanIsEnabled,
	    localNullableModalModal, localNullableStringAdUnit, localNullableListOfBlockModelBlocks,
	    // Bit mask of the parameters left at their defaults
	    mask0,
	    null // DefaultConstructorMarker
	    )
    }

    /**
     * A null value is rejected outright, so callers that need nulls wrap the adapter with
     * nullSafe. Whether null modal, ad_unit_code, section_color_category or blocks values appear
     * as name and null pairs depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: SectionModel?): Unit {
	    if (value_ == null) {
	    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	    }
	    writer.beginObject()
	    writer.name("section_id")
	    intAdapter.toJson(writer, value_.id)
	    writer.name("section_id_constant")
	    stringAdapter.toJson(writer, value_.idConstant)
	    writer.name("section_title")
	    stringAdapter.toJson(writer, value_.title)
	    writer.name("section_icon")
	    stringAdapter.toJson(writer, value_.icon)
	    writer.name("section_color_category")
	    colorCategoryAdapter.toJson(writer, value_._colorCategory)
	    writer.name("is_enabled")
	    booleanAdapter.toJson(writer, value_.isEnabled)
	    writer.name("modal")
	    nullableModalAdapter.toJson(writer, value_.modal)
	    writer.name("ad_unit_code")
	    nullableStringAdapter.toJson(writer, value_.adUnit)
	    writer.name("blocks")
	    nullableListOfBlockModelAdapter.toJson(writer, value_.blocks)
	    writer.endObject()
    }
}
