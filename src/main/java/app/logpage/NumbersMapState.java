/*
 * Keeps a keyed map of current values for one data pid, measured against initial DataPoints and
 * against default values. addInitialValue seeds both dataPoints and values, addValue and
 * removeValue then edit values, and resetToDefaults or applyInitialValues replace values
 * wholesale. getNewEntries and getUpdatedEntries diff values with the points to build server JSON
 * that carries the key as data_pid2. getDeletedEntries and getRemovedEntries split the inherited
 * entriesByKey records by whether their hashKey still matches a current key/value pair.
 */
package app.logpage;

import android.util.SparseArray;

import androidx.collection.SparseArrayCompat;

import com.britezo.ovia.data.model.logpage.DataPoint;

import logpage.model.ChangeRecord;

import time.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NumbersMapState extends ValueListState {
    /**
     * Current values keyed by the pid2 sent to the server. They are compared against dataPoints to
     * decide what to report.
     */
    protected SparseArrayCompat<Object> values = new SparseArrayCompat<>();
    /**
     * Initial points, filled by addInitialValue and emptied by clearInitialValues. While any
     * exist, resetToDefaults refuses to run.
     */
    protected SparseArrayCompat<DataPoint> dataPoints = new SparseArrayCompat<>();
    private SparseArrayCompat<Object> defaultValues = new SparseArrayCompat<>();

    public NumbersMapState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * build JSONObject for server
     */
    private JSONObject buildJson(String dateTime, int pid2, Object value) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("data_pid", getDataPid());
        result.put("data_pid2", pid2);
        result.put("data_value", value);
        result.put("datetime", dateTime);
        result.put("block_id", getBlockId());
        result.put("section_id", getSectionId());
        return result;
    }

    protected Object getPointValue(final int key) {
        DataPoint value = dataPoints.get(key);
        return value != null ? value.getCastedValue() : null;
    }

    /**
     * Falls back to -1 both when the key is absent and when its value is not a Number.
     */
    public Number getNumber(int key) {
        Object o = values.get(key);
        if (o instanceof Number) {
            return (Number) o;
        }
        return -1;
    }

    public Object getValue(int key) {
        return values.get(key);
    }

    public int getSize() {
        return values.size();
    }

    @Override
    public void clearInitialValues() {
        dataPoints.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumbersMapState.clearValues");
        values.clear();
    }


    /**
     * Find all items represented by DataPoints which are not listed in current values.
     * Ignore '0' all non existing values expected to be '0'
     */
    @Override
    public List<JSONObject> getNewEntries(Calendar timeStamp) {
        if (dataPoints.size() == 0) {
            return Collections.emptyList();
        }

        // Only keys that have a data point are considered. A key whose current value is missing or
        // zero is reported with data_value 1 and the point's own datetime; for example, a point at
        // key 7 with values cleared yields data_pid2 7 and data_value 1.
        SparseArray<DataPoint> newDots = new SparseArray<>();
        for (int i = 0; i < dataPoints.size(); i++) {
            int key = dataPoints.keyAt(i);
            Object value = values.get(key);
            // equals(0) compares with a boxed Integer, so a Long or Double zero does not count as
            // zero here.
            if (value == null || value.equals(0)) newDots.put(key, dataPoints.get(key));
        }

        if (newDots.size() == 0) {
            return Collections.emptyList();
        }

        List<JSONObject> result = new ArrayList<>();
        try {
            for (int i = 0; i < newDots.size(); i++) {
                int key = newDots.keyAt(i);
                result.add(buildJson(newDots.get(key).getDateTime(), key, 1));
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
        SparseArray<Object> updated = new SparseArray<>();
        for (int i = 0; i < values.size(); i++) {
            int key = values.keyAt(i);
            Object value = values.get(key);
            // A key with no data point gives null from getPointValue, so any non-zero value there
            // is reported. For example, values {3: 2} with a point value of 1 at key 3 yields
            // data_value 2, while {3: 0} yields nothing.
            if (!value.equals(getPointValue(key)) && !value.equals(0)) {
                updated.put(key, values.get(key));
            }
        }
        if (updated.size() == 0) {
            return Collections.emptyList();
        }

        List<JSONObject> result = new ArrayList<>();
        // All updated entries share one formatted timeStamp, whereas getNewEntries uses each
        // point's own datetime.
        final String formattedDate = DateHelper.formatTimestamp(timeStamp);
        try {
            for (int i = 0; i < updated.size(); i++) {
                int key = updated.keyAt(i);
                result.add(buildJson(formattedDate, key, updated.get(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<JSONObject> getDeletedEntries() {
        if (entriesByKey.size() == 0) {
            return Collections.emptyList();
        }

        Set<Number> keys = new HashSet<>(entriesByKey.keySet());

        List<JSONObject> result = new ArrayList<>();

        for (int i = 0; i < values.size(); i++) {
            int key = values.keyAt(i);
            // Each current key/value pair is hashed and the entriesByKey records under that hash
            // are collected, so only records that still match a current pair are returned.
            Number hash = hashKey(key, values.get(key));
            if (keys.contains(hash)) {
                result.addAll((Collection) entriesByKey.get(hash));
            }
        }

        return result;
    }

    @Override
    public List<ChangeRecord> getRemovedEntries() {
        if (entriesByKey.size() == 0) {
            return Collections.emptyList();
        }

        // The key set is copied because removing from a keySet view would remove the mappings from
        // entriesByKey itself.
        Set<Number> keys = new HashSet<>(entriesByKey.keySet());

        for (int i = 0; i < values.size(); i++) {
            int key = values.keyAt(i);
            Number hash = hashKey(key, values.get(key));
            // Hashes left after this loop belong to records whose key/value pair is no longer
            // present in values.
            keys.remove(hash);
        }

        List<ChangeRecord> result = new ArrayList<>();
        for (Number removed : keys) {
            result.addAll((Collection) entriesByKey.get(removed));
        }

        return result;
    }

    @Override
    public boolean hasChanges() {
        // Unequal sizes count as a change without comparing any values.
        if (values.size() != dataPoints.size()) {
            return true;
        } else {
            for (int i = 0; i < values.size(); i++) {
                int key = values.keyAt(i);
                // Keys without a data point are changes; keys whose point has no value are not compared.
                if (!dataPoints.containsKey(key)
                        || (getPointValue(key) != null && !values.get(key, -1).equals(getPointValue(key)))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    void addDefaultValue(int key, Object val) {
        defaultValues.put(key, val);
        Timber.d("NumbersMapState.addDefaultValue: -> [" + key + ";" + val + "]");
    }

    @Override
    public String toString() {
        return "values -> " + values.toString();
    }

    @Override
    public void addInitialValue(int key, DataPoint dataPoint) {
        // Seeds both the point and the current value, so right after loading hasChanges finds no
        // difference for this key.
        dataPoints.put(key, dataPoint);
        values.put(key, dataPoint.getCastedValue());
        Timber.d("NumbersMapState.addInitialValue: -> [" + key + ";" + dataPoint
                .getCastedValue() + "]");
    }

    @Override
    public boolean addValue(int key, Object val) {
        // val must be non-null because equals is called on it. Re-adding the same value returns
        // false, so callers can skip redundant updates.
        if (val.equals(values.get(key))) {
            return false;
        }

        values.put(key, val);
        Timber.d("NumbersMapState.addValue: -> [" + key + ";" + val + "]");
        return true;
    }

    @Override
    boolean resetToDefaults() {
        // Defaults apply only while no initial points exist; otherwise values stay untouched and
        // false is returned.
        if (dataPoints.size() != 0) {
            return false;
        }
        values.clear();

        for (int i = 0; i < defaultValues.size(); i++) {
            int key = defaultValues.keyAt(i);
            values.put(key, defaultValues.get(key));
        }

        return true;
    }

    @Override
    boolean applyInitialValues() {
        if (dataPoints.size() == 0) {
            return false;
        }

        // values is cleared first, so keys added since loading do not survive the reset to initial
        // values.
        values.clear();
        for (int i = 0; i < dataPoints.size(); i++) {
            int key = dataPoints.keyAt(i);
            values.put(key, dataPoints.get(key).getCastedValue());
        }

        return true;
    }

    /**
     * Search for a matching data point in store
     */
    @Override
    ChangeRecord takePendingEntry(int serverPid, Object value) {
        // The first pending record whose value and key both match is removed and returned. With no
        // match, remove receives null and the method returns null.
        ChangeRecord findRecord = null;
        for (ChangeRecord record : pendingEntries) {
            //noinspection ConstantConditions
            if (value.equals(record.getValue()) && serverPid == record.getKey()) {
                findRecord = record;
                break;
            }
        }

        return pendingEntries.remove(findRecord) ? findRecord : null;
    }

    @Override
    public boolean removeValue(int key, Object value) {
        // The value argument is only logged; the key alone decides what is removed.
        if (values.get(key) == null) {
            return false;
        }

        values.remove(key);
        Timber.d("NumbersMapState.removeValue: -> [key = " + key + "; value = " + value + "]");
        return true;
    }

}
