/*
 * Moshi adapter for OviaWalletModel that reads keys into local variables, enforces the two
 * required fields, and builds the model through the primary constructor or the reflective defaults
 * constructor. Only funds has a default, so the bit mask tracks just that key; the required fields
 * are checked by null tests instead. Writing emits the three names in a fixed order.
 */
package com.dordevan.health.model

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
@StabilityInferred(parameters = 0)
public class OviaWalletModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OviaWalletModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("existing_user",
      "attestation_article", "funds")

  private val existingUserAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "existingUser")

  private val attestationArticleAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "attestationArticle")

  /**
   * Types.newParameterizedType carries the FundModel element type. This adapter accepts JSON null,
   * so funds is the one field read without a null check.
   */
  private val nullableListOfFundModelAdapter: JsonAdapter<List<FundModel>?> =
      moshi.adapter<List<FundModel>?>(Types.newParameterizedType(List::class.java,
      FundModel::class.java), emptySet(), "funds")

  @Volatile
  private var constructorRef: Constructor<OviaWalletModel>? = null

  public override fun fromJson(reader: JsonReader): OviaWalletModel {
    var `existingUser`: Boolean? = null
    var `attestationArticle`: String? = null
    var `funds`: List<FundModel>? = null
    // Only bit 4 is ever cleared. Bits 1 and 2 stay set because the two required fields have no
    // defaults to select.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { 
          // A JSON null fails here with unexpectedNull, while an absent key fails later with
          // missingProperty.
          `existingUser` = existingUserAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("existingUser", "existing_user", reader)
        }
        1 -> { 
          `attestationArticle` = attestationArticleAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("attestationArticle", "attestation_article", reader)
        }
        2 -> { 
          // The bit is cleared even for a JSON null, so an explicit null is passed on as given and
          // the default is not used.
          `funds` = nullableListOfFundModelAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        -1 -> { 
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This test is equal only when funds was present, so its value, null or not, goes straight to
    // the primary constructor.
    if (mask0 == 0x4.inv()) {
      return OviaWalletModel(
          existingUser = `existingUser` ?:
              throw Util.missingProperty("existingUser", "existing_user", reader),
          attestationArticle = `attestationArticle` ?:
              throw Util.missingProperty("attestationArticle", "attestation_article", reader),
          funds = `funds`
      )
    }
    // This path is reached when funds was absent. Set bit 4 makes the defaults constructor use
    // funds' declared default, and the other set bits match parameters that have no default.
    val localConstructor: Constructor<OviaWalletModel> = constructorRef ?:
        OviaWalletModel::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        String::class.java, List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
        `existingUser` ?: throw Util.missingProperty("existingUser", "existing_user", reader),
        `attestationArticle` ?: throw Util.missingProperty("attestationArticle", "attestation_article",
            reader),
        `funds`,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: OviaWalletModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("existing_user")
    existingUserAdapter.toJson(writer, value.existingUser)
    writer.name("attestation_article")
    attestationArticleAdapter.toJson(writer, value.attestationArticle)
    writer.name("funds")
    nullableListOfFundModelAdapter.toJson(writer, value.funds)
    writer.endObject()
  }

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("OviaWalletModel").append(')') }
}
