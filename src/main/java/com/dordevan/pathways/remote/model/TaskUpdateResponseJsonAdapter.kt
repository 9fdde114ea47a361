/*
 * Reads and writes TaskUpdateResponse as a JSON object with keys "progress" and "goal_progress".
 * While reading, a bit mask records which keys were present, so missing keys take the defaults
 * declared on TaskUpdateResponse instead of failing. When both keys appear the constructor is
 * called directly; otherwise a mask-taking constructor is looked up by reflection and cached in
 * constructorRef.
 */
package com.dordevan.pathways.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class TaskUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TaskUpdateResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("progress", "goal_progress")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "progress")

  private val goalProgressAdapter: JsonAdapter<GoalProgress> =
      moshi.adapter(GoalProgress::class.java, emptySet(), "goalProgress")

  @Volatile
  private var constructorRef: Constructor<TaskUpdateResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TaskUpdateResponse").append(')') }

  override fun fromJson(reader: JsonReader): TaskUpdateResponse {
    var progress: Int? = 0
    var goalProgress: GoalProgress? = null
    // Every bit of mask0 starts set, with bit 0 for progress and bit 1 for goalProgress, and each
    // bit is cleared when its key is read. A set bit means "use the default", so the initial 0 and
    // null above are only placeholders.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 ->
            {
              progress = this.intAdapter.fromJson(reader) ?: throw unexpectedNull("progress",
                  "progress", reader)
              mask0 = mask0 and 0x00000001.inv()
            }
        1 ->
            {
              goalProgress = this.goalProgressAdapter.fromJson(reader) ?: throw unexpectedNull("goalProgress",
                  "goal_progress", reader)
              mask0 = mask0 and 0x00000002.inv()
            }
        -1 ->
            {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // 0xfffffffc is -4, every bit set except the two cleared ones, so both keys were read.
    // Example: JSON with only "progress" gives -1 and ~1 = -2, so the reflective branch runs and
    // goalProgress gets GoalProgress().
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      TaskUpdateResponse(
          progress = progress!!,
          goalProgress = goalProgress as GoalProgress
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val constructor = this.constructorRef ?:
          TaskUpdateResponse::class.java.getDeclaredConstructor(Int::class.java, GoalProgress::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask and a null marker go last, matching the parameter list looked up above. For {}
      // the mask stays -1, so both defaults apply and progress is -1.
      constructor.newInstance(
          progress,
          goalProgress,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaskUpdateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("progress")
    this.intAdapter.toJson(writer, value_.progress)
    writer.name("goal_progress")
    this.goalProgressAdapter.toJson(writer, value_.goalProgress)
    writer.endObject()
  }
}
