/* Stand-in for androidx.health.connect:connect-client (see HealthConnectClient). */
package androidx.health.connect.client.permission

import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.Record
import kotlin.reflect.KClass

class HealthPermission private constructor() {
    companion object {
        /**
         * Other types use their class name, upper-cased, less Record; the library throws for
         * unlisted types.
         */
        private fun typeName(recordType: KClass<out Record>): String = when (recordType) {
            BloodPressureRecord::class -> "BLOOD_PRESSURE"
            else -> recordType.simpleName.orEmpty().removeSuffix("Record").uppercase()
        }

        @JvmStatic
        fun getReadPermission(recordType: KClass<out Record>): String =
            "android.permission.health.READ_" + typeName(recordType)

        @JvmStatic
        fun getWritePermission(recordType: KClass<out Record>): String =
            "android.permission.health.WRITE_" + typeName(recordType)
    }
}
