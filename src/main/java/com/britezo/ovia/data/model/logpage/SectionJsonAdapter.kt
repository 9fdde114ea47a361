/*
 * Converts Section to and from a JSON object whose keys are the @Json names in Section. fromJson
 * collects each value into a local, requires section_id, section_title and section_icon, and
 * tracks in a bitmask which of the three defaulted keys appeared. When all three appeared, it
 * calls Section's constructor directly. Otherwise it calls, by reflection, the constructor
 * overload that takes the mask and fills the unset parameters with their defaults. toJson writes
 * all seven keys in fixed order.
 */
package com.britezo.ovia.data.model.logpage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SectionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Section>() {
  private val options: JsonReader.Options = JsonReader.Options.of("section_id", "section_title",
      "section_icon", "section_color_category", "ad_unit_code", "blocks", "modal")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  /**
   * One adapter serves both title and icon, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableSectionColorCategoryAdapter: JsonAdapter<SectionColorCategory?> =
      moshi.adapter(SectionColorCategory::class.java, emptySet(), "_colorCategory")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "adUnit")

  private val nullableListOfBlockAdapter: JsonAdapter<List<Block>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Block::class.java), emptySet(),
      "blocks")

  private val nullableModalAdapter: JsonAdapter<Modal?> = moshi.adapter(Modal::class.java,
      emptySet(), "modal")

  @Volatile
  private var constructorRef: Constructor<Section>? = null

  override fun fromJson(reader: JsonReader): Section {
    var id: Int? = null
    var title: String? = null
    var icon: String? = null
    var _colorCategory: SectionColorCategory? = null
    var adUnit: String? = null
    var blocks: List<Block>? = null
    var modal: Modal? = null
    // Starts with every bit set. Bits 4, 5 and 6 match the positions of adUnit, blocks and modal
    // in Section's constructor, and a cleared bit means that key was present, even with a null
    // value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "section_id", reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "section_title", reader)
        }
        2 -> {
          icon = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("icon", "section_icon",
              reader)
        }
        3 -> {
          // There is no mask bit here: _colorCategory has no default, so an absent key simply
          // leaves null.
          _colorCategory = nullableSectionColorCategoryAdapter.fromJson(reader)
        }
        4 -> {
          adUnit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          blocks = nullableListOfBlockAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          modal = nullableModalAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFF8F is -1 with bits 4, 5 and 6 cleared (0x70 removed). For example, JSON with
    // ad_unit_code but no blocks or modal leaves mask0 at 0xFFFFFFEF, so the reflective branch
    // runs and blocks and modal take their declared defaults.
    if (mask0 == 0xFFFFFF8F.toInt()) {
      return Section(
        id = id ?: throw Util.missingProperty("id", "section_id", reader),
        title = title ?: throw Util.missingProperty("title", "section_title",
            reader),
        icon = icon ?: throw Util.missingProperty("icon", "section_icon", reader),
        _colorCategory = _colorCategory,
        adUnit = adUnit,
        blocks = blocks,
        modal = modal
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Section> =
          this.constructorRef ?:
          Section::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, SectionColorCategory::class.java,
              String::class.java, List::class.java, Modal::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required values are checked only after the whole object is read, so an absent section_id
      // throws missingProperty rather than unexpectedNull; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "section_id", reader),
        title ?: throw Util.missingProperty("title", "section_title", reader),
        icon ?: throw Util.missingProperty("icon", "section_icon", reader),
        _colorCategory,
        adUnit,
        blocks,
        modal,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Section?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("section_id")
    intAdapter.toJson(writer, value.id)
    writer.name("section_title")
    stringAdapter.toJson(writer, value.title)
    writer.name("section_icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("section_color_category")
    // Writes the raw _colorCategory, not the MISC fallback, so a null category stays null when the
    // section is written back.
    nullableSectionColorCategoryAdapter.toJson(writer, value._colorCategory)
    writer.name("ad_unit_code")
    nullableStringAdapter.toJson(writer, value.adUnit)
    writer.name("blocks")
    nullableListOfBlockAdapter.toJson(writer, value.blocks)
    writer.name("modal")
    nullableModalAdapter.toJson(writer, value.modal)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(29) {
        append("GeneratedJsonAdapter(").append("Section").append(')')
    }
  }
}
