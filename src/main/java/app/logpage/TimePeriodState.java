/*
 * Tracks time periods within a day for one data pid, each stored as a length in minutes under the
 * minute of day it was recorded at. Initial DataPoints are keyed the same way from their parsed
 * datetime and hold seconds, which every comparison converts to minutes. Adding or removing a
 * period, or loading a point, calls onDetach, which sends the host the formatted total of all
 * periods. getNewEntries and getUpdatedEntries diff the two arrays into server JSON with durations
 * back in seconds. This state reports no deleted or removed entries.
 */
package app.logpage;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.main.BaseApplication;

import com.britezo.ovia.data.model.logpage.DataPoint;
import com.britezo.ovia.ui.logpage.viewholders.TimePeriodVH;

import logpage.model.ChangeRecord;

import time.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TimePeriodState extends BaseLogState {
    /**
     * Number of minutes in a day
     */
    public static final int DAY_MINUTES = (int) TimeUnit.MINUTES.convert(24, TimeUnit.HOURS);
    /**
     * sparse array of minutes, hash by minute of day
     */
    private SparseIntArray minuteValues = new SparseIntArray();

    /**
     * Initial points under the same minute-of-day keys, holding durations in seconds.
     */
    private SparseArray<DataPoint> dataPoints = new SparseArray<>();

    TimePeriodState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * @param value corresponds to TimeUnit.SECONDS
     */
    private JSONObject buildJson(int value, String dateTime) {
        JSONObject result = new JSONObject();
        try {
            result.put("data_pid", getDataPid());
            result.put("data_value", value);
            result.put("datetime", dateTime);
            result.put("block_id", getBlockId());
            result.put("section_id", getSectionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts the point's seconds to whole minutes, truncating; for example, 5430 s gives 90. A
     * key with no point returns -1.
     */
    private int getMinutesForKey(int key) {
        final DataPoint point = dataPoints.get(key);
        if (point == null) {
            return -1;
        } else {
            return (int) TimeUnit.MINUTES.convert(dataPoints.get(key).getIntValue(), TimeUnit.SECONDS);
        }
    }

    @Override
    public void addDataPoint(DataPoint dataPoint) {
        final Calendar cal = DateHelper.parseCalendarWithPattern(dataPoint.getDateTime(),
                "yyyy-MM-dd HH:mm:ss");
        // A datetime that does not parse with the pattern skips the point entirely.
        if (cal == null) {
            return;
        }
        final int key = DateHelper.minutesOfDay(cal);
        dataPoints.put(key, dataPoint);
        // Uses the same seconds-to-minutes truncation as getMinutesForKey, so an unedited key
        // compares equal in hasChanges.
        final int value = (int) TimeUnit.MINUTES.convert(dataPoint.getIntValue(), TimeUnit.SECONDS);
        minuteValues.put(key, value);
        // Refreshes the host's total right after loading.
        onDetach();
        Timber.d("TimePeriodState.applyUserDatum: -> [" + value + "]");
    }

    @Override
    public void clearInitialValues() {
        dataPoints.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("TimePeriodState.clearValues");
        minuteValues.clear();
    }

    @Override
    public List<JSONObject> getNewEntries(Calendar timeStamp) {
        List<JSONObject> newDots = new LinkedList<>();
        for (int i = 0; i < dataPoints.size(); i++) {
            int key = dataPoints.keyAt(i);
            // A point whose minutes no longer match is reported with data_value 1 and its own
            // datetime. This includes a key removed from minuteValues, which reads as -1.
            if (minuteValues.get(key, -1) != getMinutesForKey(key)) {
                DataPoint dataPoint = dataPoints.get(key);
                JSONObject object = buildJson(1, dataPoint.getDateTime());
                try {
                    // -1 means the point has no server block id, so the state's own block id set
                    // by buildJson is kept.
                    if (dataPoint.getServerBlockId() != -1) {
                        object.put("block_id", dataPoint.getServerBlockId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newDots.add(object);
            }
        }
        return newDots;
    }

    @Override
    public List<JSONObject> getUpdatedEntries(Calendar timeStamp) {
        if (minuteValues.size() == 0) {
            return Collections.emptyList();
        }

        SparseIntArray updated = new SparseIntArray();
        for (int i = 0; i < minuteValues.size(); i++) {
            int key = minuteValues.keyAt(i);
            // Keys with no data point read -1, so every newly added key is reported.
            if (getMinutesForKey(key) != minuteValues.get(key)) {
                updated.put(key, minuteValues.get(key));
            }
        }
        if (updated.size() == 0) {
            return Collections.emptyList();
        }

        List<JSONObject> result = new ArrayList<>();
        final Calendar cal = (Calendar) timeStamp.clone();
        for (int i = 0; i < updated.size(); i++) {
            int minutesOfDay = updated.keyAt(i);

            // Rebuilds the time from the key on timeStamp's date; for example, key 570 gives
            // 09:30:00. The minutes go back to seconds, so 90 becomes 5400.
            cal.set(Calendar.HOUR_OF_DAY, (int) TimeUnit.MINUTES.toHours(minutesOfDay));
            cal.set(Calendar.MINUTE, minutesOfDay % 60);
            cal.set(Calendar.SECOND, 0);

            result.add(buildJson((int) TimeUnit.MINUTES.toSeconds(minuteValues.get(minutesOfDay)),
                    DateHelper.formatTimestamp(cal)
            ));
        }

        return result;
    }

    @Override
    public List<JSONObject> getDeletedEntries() {
        return Collections.emptyList();
    }

    @Override
    public List<ChangeRecord> getRemovedEntries() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChanges() {
        if (dataPoints.size() != minuteValues.size()) {
            return true;
        }
        for (int i = 0; i < dataPoints.size(); i++) {
            int key = dataPoints.keyAt(i);
            // Sizes already match, so each point key is compared by its truncated minutes.
            if (getMinutesForKey(key) != minuteValues.get(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDetach() {
        // Nothing is sent when no host is attached, and an empty string is sent when there are no
        // periods.
        if (host == null) {
            return;
        }
        if (minuteValues.size() == 0) {
            host.onValueChanged("");
            return;
        }
        int value = 0;
        for (int i = 0; i < minuteValues.size(); i++) {
            // Sums every period; for example, 30 and 90 give 120 minutes, which TimePeriodVH
            // formats for display.
            value += minuteValues.valueAt(i);
        }
        String displayTime = TimePeriodVH
                .formatDurationText(BaseApplication.getInstance().getResources(), value);
        host.onValueChanged(displayTime);
    }

    /**
     * Add value to the list
     *
     * @param key   minutes of day to add to
     * @param value number of minutes to add
     */
    boolean addValue(final int key, final int value) {
        // The same minutes at the key return false. Otherwise the key is set or overwritten, and
        // append falls back to an ordinary insert when the key is not larger than the existing
        // keys.
        if (minuteValues.get(key, -1) == value) {
            return false;
        }
        minuteValues.append(key, value);
        onDetach();
        Timber.d("TimePeriodState.addValue: -> [" + key + ";" + value + "]");
        return true;
    }

    public boolean isInWindow(int minutesOfDay, int window) {
        if (minuteValues.size() == 0) {
            return false;
        }
        // The window start wraps past midnight; for example, minute 20 with window 60 gives -40 +
        // 1440 = 1400.
        int start = minutesOfDay - window;
        if (start < 0) {
            start += DAY_MINUTES;
        }

        for (int i = 0; i < minuteValues.size(); i++) {
            int newKey = minuteValues.keyAt(i);
            // A period's start is its key minus its length; for example, key 600 with length 90
            // gives 510. The start is negative for a period that began before midnight.
            int oldKey = newKey - minuteValues.valueAt(i);

            if (newKey > oldKey) {
                if ((minutesOfDay <= start || (minutesOfDay >= oldKey && start <= newKey))
                        && (minutesOfDay >= start || minutesOfDay >= oldKey)) {
                    // The first matching period ends the scan.
                    return true;
                }
            } else {
                if (minutesOfDay <= start || start <= newKey) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Search for a matching data point in store
     *
     * @param value value to search for
     */
    ChangeRecord removeMatchingDataPoint(int serverPid, int value) {
        // Boxed so that equals can compare it with the record's value object; an Integer only
        // equals another Integer.
        Integer boxedValue = value;
        ChangeRecord findRecord = null;
        for (ChangeRecord record : pendingEntries) {
            //noinspection ConstantConditions
            if (boxedValue.equals(record.getValue()) && serverPid == record.getKey()) {
                findRecord = record;
                break;
            }
        }

        return pendingEntries.remove(findRecord) ? findRecord : null;
    }

    boolean removeValue(int index, int value) {
        // The value argument only goes to the log; the key alone decides what is removed.
        if (minuteValues.get(index, -1) == -1) {
            return false;
        }

        minuteValues.delete(index);
        onDetach();
        Timber.d("TimePeriodState.removeValue: -> [key = " + index + "; value = " + value + "]");
        return true;
    }
}
