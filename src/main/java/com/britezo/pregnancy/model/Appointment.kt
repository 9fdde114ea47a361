/*
 * Rebuilds doctor appointments from flat track rows and turns their stored integer keys into
 * display strings. One appointment is stored as several rows that share a datetime. Each row's
 * subtype says whether it carries the reminder, the doctor type, the tests or the note. wrap
 * groups rows by datetime and hands each group to the list constructor, while the date constructor
 * makes a new appointment with default values. getDoctorType and getReminder map the keys to
 * string resources, and allTests lists the selectable test codes.
 */
package com.britezo.pregnancy.model

import com.dordevan.doctorappointment.data.model.TrackData

import android.content.res.Resources
import android.util.SparseIntArray
import com.britezo.ovia.model.CheckedData
import com.britezo.pregnancy.R
import datetime.DateTimeParser
import java.io.Serializable
import java.time.LocalDateTime
import timber.log.Timber

class Appointment : TrackData, Serializable {

    /**
     * Both constructors set this; the row constructor leaves it uninitialized for an empty list,
     * and reading it then throws UninitializedPropertyAccessException.
     */
    lateinit var calendar: LocalDateTime
    /**
     * Defaults to 4, the value of REMINDER_NEVER; the row constructor keeps it unless a reminder
     * row sets it.
     */
    var reminderKey = 4
    var tests: List<Int> = emptyList()
    /**
     * getDoctorType treats any value not above zero as "nothing chosen yet".
     */
    var doctorTypeKey = 0
    var note: String? = null

    /**
     * Keeps the given day, sets the hour to 10 and minutes and seconds to zero.
     */
    constructor(date: LocalDateTime) {
        calendar = date
            .withHour(10)
            .withMinute(0)
            .withSecond(0)
        reminderKey = REMINDER_HOUR_BEFORE
        // -1 makes getDoctorType return the select label until a doctor type is picked.
        doctorTypeKey = -1
        tests = ArrayList()
    }

    /**
     * wrap passes rows that share one datetime; datetime, type and calendar are reassigned on
     * every row, so the last row's values stand. Fields with no matching row keep their defaults.
     */
    constructor(rawData: List<TrackData>) {
        for (appointmentLine in rawData) {
            datetime = appointmentLine.datetime
            type = appointmentLine.type
            calendar = DateTimeParser.parse(datetime, "yyyy-MM-dd HH:mm:ss")
            when (appointmentLine.subtype) {
                DOCTOR_APPOINTMENT_DOCTOR_TYPE -> doctorTypeKey = appointmentLine.intValue2.toInt()
                DOCTOR_APPOINTMENT_REMINDER -> reminderKey = appointmentLine.intValue2.toInt()
                DOCTOR_APPOINTMENT_NOTE -> note = appointmentLine.stringValue2
                DOCTOR_APPOINTMENT_TESTS -> {
                    // Tests are stored as a comma-separated list of test codes
                    val testsStr = appointmentLine.stringValue2.trim { it <= ' ' }
                    if (testsStr.isNotEmpty()) {
                        // Example: "2,5,11" gives [2, 5, 11]; a blank string leaves tests empty.
                        // Each piece must be a plain integer or toInt throws
                        // NumberFormatException.
                        tests = testsStr.split(",").toTypedArray().map { it.toInt() }.toList()
                    }
                }

                else -> Timber.w("Appointment type %s not supported", appointmentLine.subtype)
            }
        }
    }

    /**
     * Builds a key-to-resource map for keys 1 to 8 on every call. For example, doctorTypeKey 3
     * returns appointment_doctor_type_3, while 0 or -1 returns the select label.
     */
    fun getDoctorType(res: Resources): String {
        val map = SparseIntArray(8)
        map.put(1, R.string.appointment_doctor_type_1)
        map.put(2, R.string.appointment_doctor_type_2)
        map.put(3, R.string.appointment_doctor_type_3)
        map.put(4, R.string.appointment_doctor_type_4)
        map.put(5, R.string.appointment_doctor_type_5)
        map.put(6, R.string.appointment_doctor_type_6)
        map.put(7, R.string.appointment_doctor_type_7)
        map.put(8, R.string.appointment_doctor_type_8)
        return when {
            doctorTypeKey > 0 -> res.getString(map.get(doctorTypeKey))
            else -> res.getString(R.string.select)
        }
    }

    fun getReminder(res: Resources): String {
        // Key 1 gives "the day before" and key 2 gives "one hour before"; any other key, including
        // REMINDER_NEVER (4), falls to "never".
        val label = when (reminderKey) {
            REMINDER_DAY_BEFORE -> R.string.the_day_before
            REMINDER_HOUR_BEFORE -> R.string.one_hour_before
            else -> R.string.never
        }
        return res.getString(label)
    }

    companion object {

        /**
         * Row subtypes that tell the row constructor which field a row's value fills.
         */
        const val DOCTOR_APPOINTMENT_REMINDER = 1
        const val DOCTOR_APPOINTMENT_DOCTOR_TYPE = 2
        const val DOCTOR_APPOINTMENT_TESTS = 3
        const val DOCTOR_APPOINTMENT_NOTE = 4

        /**
         * Values kept in reminderKey and decoded by getReminder.
         */
        const val REMINDER_NEVER = 4
        const val REMINDER_DAY_BEFORE = 1
        const val REMINDER_HOUR_BEFORE = 2

        /**
         * Built once, when the companion object is initialized.
         */
        val allTests: List<CheckedData> = allTests()

        /**
         * Example: rows A and B at datetime t1 and row C at t2 give two appointments, one from [A,
         * B] and one from [C]. Output order follows HashMap iteration, not input order. An empty
         * list gives an empty result.
         */
        fun wrap(list: List<TrackData>): List<Appointment> {
            val map = HashMap<String?, MutableList<TrackData>>()
            for (note in list) {
                var targetList = map[note.datetime]
                if (targetList == null) {
                    targetList = ArrayList()
                    map[note.datetime] = targetList
                }
                targetList.add(note)
            }
            val result = ArrayList<Appointment>(map.size)
            for (appointmentRows in map.values) {
                result.add(Appointment(appointmentRows))
            }
            return result
        }

        /**
         * Holds the 14 codes from 2 through 15, each with its own label resource.
         */
        private fun allTests(): List<CheckedData> {
            val allTests: MutableList<CheckedData> = ArrayList(14)
            allTests += AppointmentTest(2, R.string.appointment_test_2)
            allTests += AppointmentTest(3, R.string.appointment_test_3)
            allTests += AppointmentTest(4, R.string.appointment_test_4)
            allTests += AppointmentTest(5, R.string.appointment_test_5)
            allTests += AppointmentTest(6, R.string.appointment_test_6)
            allTests += AppointmentTest(7, R.string.appointment_test_7)
            allTests += AppointmentTest(8, R.string.appointment_test_8)
            allTests += AppointmentTest(9, R.string.appointment_test_9)
            allTests += AppointmentTest(10, R.string.appointment_test_10)
            allTests += AppointmentTest(11, R.string.appointment_test_11)
            allTests += AppointmentTest(12, R.string.appointment_test_12)
            allTests += AppointmentTest(13, R.string.appointment_test_13)
            allTests += AppointmentTest(14, R.string.appointment_test_14)
            allTests += AppointmentTest(15, R.string.appointment_test_15)
            return allTests
        }
    }

    /**
     * Pairs a test code with its label resource so it can be shown as CheckedData.
     */
    class AppointmentTest(override val type: Int, override val labelResId: Int) :
        CheckedData {

        companion object {
            /**
             * 1 is not among the codes in allTests, which start at 2.
             */
            const val NONE_TYPE = 1
        }
    }
}
