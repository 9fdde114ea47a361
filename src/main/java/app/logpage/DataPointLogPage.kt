/*
 * Keeps a page's logged data points and the values being edited, both keyed by minute of the day.
 * addDataPoint fills both the dataPoints and values arrays, which are inherited from
 * NumbersMapState, from a stored datum, and edits then change values. getUpdatedEntries and
 * hasChanges compare the two arrays, and each changed minute becomes a timestamped payload through
 * toJsonPayload, which subclasses override to reshape data_value.
 */
package app.logpage

import androidx.collection.SparseArrayCompat
import app.util.calendarToLocalDate
import app.util.parseDateTime
import com.britezo.ovia.data.model.logpage.DataPoint
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoField
import java.util.Calendar
import org.json.JSONObject
import timber.log.Timber

open class DataPointLogPage(dataPid: Int, blockId: Int, sectionId: Int) : NumbersMapState(dataPid, sectionId, blockId) {

    open fun toJsonPayload(value: Any?, dateTime: String): JSONObject {
        return JSONObject().apply {
            put("data_pid", dataPid)
            put("data_value", value)
            put("datetime", dateTime)
            put("block_id", blockId)
            put("section_id", sectionId)
        }
    }

    /**
     * indexOfKey returns a negative number when the key is absent.
     */
    fun hasValueAt(index: Int): Boolean {
        return values.indexOfKey(index) >= 0
    }

    override fun addDataPoint(datum: DataPoint) {
        super.addDataPoint(datum)

        val dPoint = datum.dateTime.parseDateTime("yyyy-MM-dd HH:mm:ss")
        // Entries are keyed by the minute of the day
        val key = dPoint.toLocalTime().get(ChronoField.MINUTE_OF_DAY)

        dataPoints.append(key, datum)

        // Other value types are stored only in dataPoints, so the sizes of the two arrays differ
        // and hasChanges returns true.
        when (datum.valueType) {
            // numeric value types
            598, 612 -> {
                values.append(key, datum.castedValue as Number)

            }
            // text value type
            626 -> values.append(key, datum.castedValue as String)
        }
        Timber.d("${javaClass.canonicalName}.applyUserDatum: -> [" + datum.castedValue + "]")
    }

    override fun getNewEntries(targetDate: Calendar): MutableList<JSONObject> {
        // The !! throws if the parent returns null.
        val getNewEntries = super.getNewEntries(targetDate)!!
        getNewEntries.forEach { jsonObject: JSONObject ->
            jsonObject.remove("data_pid2")
        }
        return getNewEntries
    }

    override fun getUpdatedEntries(targetDate: Calendar): List<JSONObject> {
        if (values.isEmpty()) {
            return emptyList()
        }
        val changedValues = SparseArrayCompat<Any?>()

        for (i in 0 until values.size()) {
            val key: Int = values.keyAt(i)
            val value = values.get(key)
            // A key counts as changed when its current value is not equal to what getPointValue
            // returns for it.
            if (value != getPointValue(key)) {
                changedValues.put(key, value)
            }
        }
        if (changedValues.size() == 0) {
            return emptyList()
        }

        val date = targetDate.calendarToLocalDate()
        val result = mutableListOf<JSONObject>()
        for (i in 0 until changedValues.size()) {
            val key: Int = changedValues.keyAt(i)
            val pointValue = changedValues.get(key)

            // Rebuilds the clock time from the key: key 870 gives 14:30:00 on the target date. The
            // current time's nanoseconds remain, but the pattern below drops them.
            val dateTime = LocalDateTime.of(date, LocalTime.now().with(ChronoField.MINUTE_OF_DAY, key.toLong()).withSecond(0))
            val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

            result.add(toJsonPayload(pointValue, dateTime.format(fmt)))
        }
        return result
    }

    override fun hasChanges(): Boolean {
        // A size difference means an entry exists on only one side.
        if (dataPoints.size() != values.size()) {
            return true
        }
        for (i in 0 until dataPoints.size()) {
            val key = dataPoints.keyAt(i)
            val dataPoint = dataPoints.get(key)

            val castedValue = dataPoint?.castedValue
            // Data points with a null castedValue are never counted as changed.
            if (castedValue != null && castedValue != values.get(key)) {
                return true
            }
        }
        return false
    }
}
