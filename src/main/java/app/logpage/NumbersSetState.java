/*
 * Holds an unkeyed set of current values for one data pid, compared with an initial set of
 * DataPoints and a set of defaults. Points arrive through addDataPoint, which also puts each
 * point's casted value into values. addValue and removeValue edit the set afterwards, recording
 * the time of each addition when trackTimestamps is on. getNewEntries and getUpdatedEntries turn
 * the differences into server JSON with the item in data_value. The deleted and removed lookups
 * split entriesByKey records by hashKey, using a fixed key of -1.
 */
package app.logpage;

import android.text.TextUtils;

import com.britezo.ovia.data.model.logpage.DataPoint;

import logpage.model.ChangeRecord;

import time.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NumbersSetState extends BaseLogState {

    Set values = new HashSet();
    /**
     * Maps each value to the System.currentTimeMillis of its addValue call. It is maintained only
     * when trackTimestamps is set and is read by getUpdatedEntries.
     */
    private Map timestamps = new HashMap();
    /**
     * Initial DataPoint objects. getNewEntries, getUpdatedEntries and hasChanges test their casted
     * values against values.
     */
    private Set dataPoints = new HashSet();
    /**
     * Values that restoreDefaults copies in when no data points exist.
     */
    private Set defaultValues = new HashSet();

    private boolean trackTimestamps;

    NumbersSetState(final int dataPid, final int blockId, final int sectionId) {
        this(dataPid, blockId, sectionId, false);
    }

    NumbersSetState(final int dataPid, final int blockId, final int sectionId, boolean trackTimestamps) {
        super(dataPid, blockId, sectionId);
        this.trackTimestamps = trackTimestamps;
    }

    private JSONObject buildJsonForValue(
            Object value, String dateTime)
            throws JSONException {
        // Set items carry no key of their own, so data_pid is always the state's own data pid and
        // the item travels in data_value.
        return buildJson(value, getDataPid(), dateTime);
    }

    private void addInitialValue(DataPoint dataPoint) {
        dataPoints.add(dataPoint);
        values.add(dataPoint.getCastedValue());
        Timber.d("NumbersSetState.addInitialValue: -> %s", dataPoint);
    }


    /**
     * A linear scan over all data points; null never matches.
     */
    private boolean containsDataPointValue(Object value) {
        if (value == null) {
            return false;
        }
        for (Object object : dataPoints) {
            DataPoint dataPoint = (DataPoint) object;
            if (value.equals(dataPoint.getCastedValue())) {
                return true;
            }
        }
        return false;
    }

    boolean containsValue(Object v) {
        //noinspection unchecked
        return values.contains(v);
    }

    JSONObject buildJson(Object value, int key, String dateTime) throws JSONException {
        JSONObject result = new JSONObject();

        result.put("data_value", value);
        result.put("data_pid", key);
        result.put("datetime", dateTime);

        result.put("block_id", getBlockId());
        result.put("section_id", getSectionId());
        return result;
    }

    protected boolean hasDataPoints() {
        return dataPoints.size() != 0;
    }

    /**
     * Matches on value alone, since set items carry no key. The first matching pending record is
     * removed and returned, or null when nothing matched.
     */
    ChangeRecord removeEntry(Object value) {
        ChangeRecord findRecord = null;
        for (ChangeRecord record : pendingEntries) {
            //noinspection ConstantConditions
            if (value.equals(record.getValue())) {
                findRecord = record;
                break;
            }
        }

        return pendingEntries.remove(findRecord) ? findRecord : null;
    }

    boolean removeValue(Object value) {
        Timber.d("NumbersSetState.removeValue: -> %s", value);
        // Drops the recorded time, so a value that is added again gets a fresh time.
        if (trackTimestamps) {
            timestamps.remove(value);
        }
        //noinspection unchecked
        return values.remove(value);
    }

    @Override
    public void addDataPoint(DataPoint dataPoint) {
        addInitialValue(dataPoint);
    }

    @Override
    public void clearInitialValues() {
        dataPoints.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumbersSetState.clearValues");
        values.clear();
        if (trackTimestamps) {
            timestamps.clear();
        }
    }

    /**
     * Find all items represented by DataPoints which are not listed in current values.
     */
    @Override
    public List<JSONObject> getNewEntries(Calendar timeStamp) {
        if (dataPoints.isEmpty()) {
            return Collections.emptyList();
        }

        final Set<DataPoint> newDots = new HashSet<>();
        for (Object object : dataPoints) {
            DataPoint dataPoint = (DataPoint) object;
            // A data point whose casted value is no longer in values is reported with data_value 1
            // and the point's own datetime; the point's value itself is not sent.
            if (!values.contains(dataPoint.getCastedValue())) {
                newDots.add(dataPoint);
            }
        }

        if (newDots.isEmpty()) {
            return Collections.emptyList();
        }

        List<JSONObject> result = new ArrayList<>();
        try {
            for (DataPoint dataPoint : newDots) {
                result.add(buildJsonForValue(1, dataPoint.getDateTime()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Fetch all items which have differences between data point initials and current values
     */
    @Override
    public List<JSONObject> getUpdatedEntries(Calendar timeStamp) {
        Set<Object> updated = new HashSet<>();
        // Only values that no data point holds are reported, each once because updated is a set.
        for (Object value : values) {
            if (containsDataPointValue(value)) {
                continue;
            }
            updated.add(value);
        }
        if (updated.isEmpty()) {
            return Collections.emptyList();
        }

        List<JSONObject> result = new ArrayList<>();
        try {
            if (trackTimestamps) {
                Calendar calendar = Calendar.getInstance();
                for (final Object number : updated) {
                    // Keeps the time of day recorded when the value was added but moves it to
                    // timeStamp's day of year; the year stays that of the recorded time. A value
                    // with no recorded time, such as a restored default, uses timeStamp.
                    final Long recorded = (Long) timestamps.get(number);
                    calendar.setTimeInMillis(recorded != null ? recorded : timeStamp.getTimeInMillis());
                    calendar.set(Calendar.DAY_OF_YEAR, timeStamp.get(Calendar.DAY_OF_YEAR));
                    result.add(buildJsonForValue(number, DateHelper.formatTimestamp(calendar)));
                }
            } else {
                // Without timestamp tracking, every value shares the formatted timeStamp.
                final String formatted = DateHelper.formatTimestamp(timeStamp);
                for (final Object value : updated) {
                    result.add(buildJsonForValue(value, formatted));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<JSONObject> getDeletedEntries() {
        if (entriesByKey.isEmpty()) {
            return Collections.emptyList();
        }

        // The key set is read without copying, since this method only looks keys up.
        Set<Number> entryKeys = entriesByKey.keySet();
        List<JSONObject> result = new ArrayList<>();
        for (Object o : values) {
            // Set items have no key, so hashKey gets -1 for each, the same key that
            // getRemovedEntries uses.
            Number hash = hashKey(-1, o);
            if (entryKeys.contains(hash)) {
                result.addAll((Collection) entriesByKey.get(hash));
            }
        }

        return result;
    }

    @Override
    public List<ChangeRecord> getRemovedEntries() {
        if (entriesByKey.isEmpty()) {
            return Collections.emptyList();
        }

        // The key set is copied because removing from the keySet view would delete the mappings
        // from entriesByKey.
        Set<Number> entryKeys = new HashSet<>(entriesByKey.keySet());

        for (Object o : values) {
            Number hash = hashKey(-1, o);
            entryKeys.remove(hash);
        }

        List<ChangeRecord> result = new ArrayList<>();
        for (Number key : entryKeys) {
            result.addAll((Collection) entriesByKey.get(key));
        }

        return result;
    }

    @Override
    public boolean hasChanges() {
        // Right after loading, two points with equal casted values leave values one entry shorter,
        // so this check returns true.
        if (values.size() != dataPoints.size()) {
            return true;
        }

        //noinspection unchecked
        for (Object object : dataPoints) {
            DataPoint dataPoint = (DataPoint) object;
            if (!values.contains(dataPoint.getCastedValue())) {
                return true;
            }
        }
        return false;
    }

    void addDefaultValue(Object val) {
        //noinspection unchecked
        defaultValues.add(val);
        Timber.d("NumbersSetState.addDefaultValue: -> %s", val);
    }

    @Override
    public String toString() {
        return "values -> " + TextUtils.join(",", values);
    }


    boolean addValue(Object val) {
        // Duplicates are refused with false, and any recorded time is left unchanged.
        if (values.contains(val)) {
            return false;
        }

        //noinspection unchecked
        values.add(val);
        if (trackTimestamps) {
            //noinspection unchecked
            timestamps.put(val, System.currentTimeMillis());
        }
        Timber.d("NumbersSetState.addValue: -> %s", val);

        return true;
    }

    /**
     * Restore all values from default list
     */
    boolean restoreDefaults() {
        // Defaults apply only while no data points exist.
        if (hasDataPoints()) {
            return false;
        }
        values.clear();
        //noinspection unchecked
        return values.addAll(defaultValues);
    }

    boolean applyDataPoints() {
        if (!hasDataPoints()) {
            return false;
        }

        // Replaces the current values with the data point values, dropping anything added since
        // loading.
        values.clear();
        for (Object object : dataPoints) {
            DataPoint dataPoint = (DataPoint) object;
            //noinspection unchecked
            values.add(dataPoint.getCastedValue());
        }
        return true;
    }

    public boolean containsNumber(Number item) {
        return containsValue(item);
    }
}
