/*
 * Builds the JSON payload for a blood pressure entry. It parses the stored
 * "systolic=..,diastolic=.." text into a nested object with two numbers, then lets the parent add
 * the page ids and timestamp around it.
 */
package app.logpage

import org.json.JSONObject

class BloodPressureLogPage(dataPid: Int, sectionId: Int, blockId: Int) : DataPointLogPage(dataPid, blockId, sectionId) {


    override fun toJsonPayload(value: Any?, dateTime: String): JSONObject {
        // The value must be a String, or the cast throws ClassCastException.
        val bloodPressure = BloodPressure.parse(value as String)
        val bpPayload = JSONObject().apply {
            put("systolic", bloodPressure.systolic)
            put("diastolic", bloodPressure.diastolic)
        }
        return super.toJsonPayload(bpPayload, dateTime)
    }

    class BloodPressure(val systolic: Int, val diastolic: Int) {
        companion object {
            // Parses "systolic=<n>,diastolic=<n>"; a missing entry becomes -1
            fun parse(values: String): BloodPressure {
                val mapValues = values.split(",")
                    .associate {
                        // An entry without "=" fails this destructuring, and a non-numeric value
                        // makes toInt throw. If a key appears twice, associate keeps the last one.
                        val (key, value) = it.split("=")
                        key to value.toInt()
                    }

                return BloodPressure(
                    systolic = mapValues["systolic"] ?: -1,
                    diastolic = mapValues["diastolic"] ?: -1
                )
            }
        }

        override fun toString(): String {
            return "systolic=$systolic,diastolic=$diastolic"
        }
    }
}
