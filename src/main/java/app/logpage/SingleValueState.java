/*
 * Holds one value for a data pid. dataPoint is the loaded record and value is the current value,
 * seeded from it by addDataPoint and changed by setValue. getUpdatedEntries sends the current
 * value with the save time. getNewEntries sends data value 1 under the loaded datetime once the
 * value has been cleared.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import time.DateHelper;

public class SingleValueState extends BaseLogState {

    private Object value;

    private DataPoint dataPoint;

    SingleValueState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * A null value yields no entry. Unlike the list states, the JSON has no data_pid2.
     */
    private List buildEntries(Object dataValue, String dateTime) {
        if (dataValue == null) {
            return Collections.emptyList();
        }

        List entries = new ArrayList();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("data_pid", getDataPid());
            jsonObj.put("data_value", dataValue);
            jsonObj.put("datetime", dateTime);
            jsonObj.put("block_id", getBlockId());
            jsonObj.put("section_id", getSectionId());
            entries.add(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entries;
    }

    @Override
    public List getNewEntries(Calendar timeStamp) {
        // Example: a loaded point whose value was cleared by clearValues produces data value 1
        // with the point's own datetime; timeStamp is not used.
        if (dataPoint != null && value == null) {
            return buildEntries(1, dataPoint.getDateTime());
        }
        return Collections.emptyList();
    }

    @Override
    public List getUpdatedEntries(Calendar timestamp) {
        return buildEntries(value, DateHelper.formatTimestamp(timestamp));
    }

    @Override
    public void addDataPoint(DataPoint dp) {
        this.dataPoint = dp;
        value = dp.getCastedValue();
    }

    @Override
    public void clearInitialValues() {
        dataPoint = null;
    }

    @Override
    public void clearValues() {
        this.value = null;
    }

    @Override
    public List getDeletedEntries() {
        return Collections.emptyList();
    }

    @Override
    public List getRemovedEntries() {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChanges() {
        // Loaded 5 with value 5 gives false, and value 7 gives true. A null value gives false even
        // when a point was loaded.
        return value != null && !value.equals(dataPoint != null ? dataPoint.getCastedValue() : null);
    }

    public String getStringValue() {
        // Throws ClassCastException when the value is not a String.
        return (String) getValue();
    }

    public Object getValue() {
        return value;
    }

    boolean setValue(Object value) {
        // null is always accepted and reported as a change, even when value is already null; an
        // equal value returns false.
        if (value == null || !value.equals(this.value)) {

            this.value = value;
            Timber.d("SingleValueState.addValue: -> %s", value);
            return true;
        }
        return false;
    }
}
