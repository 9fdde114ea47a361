/*
 * Holds one text value for a data pid and secondary pid, using three strings. dataPoint carries
 * the loaded text, storedValue is the text that getUpdatedEntries sends, and editedValue is an
 * edit in progress. setEditedValue clears storedValue, and setStoredValue clears editedValue, so
 * at most one of them is set after either call. hasChanges and getNewEntries compare these against
 * the loaded text.
 */
package app.logpage;

import android.text.TextUtils;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import time.DateHelper;

public class StringValueState extends BaseLogState {

    private String editedValue;

    private DataPoint dataPoint;

    private String storedValue;

    private int dataPid2;

    /**
     * The parameter order differs from the super call: callers pass sectionId before blockId.
     */
    StringValueState(int dataPid, int dataPid2, int sectionId, int blockId) {
        super(dataPid, blockId, sectionId);
        this.dataPid2 = dataPid2;
    }

    private List buildEntries(Object dataValue, String dateTime) {
        List entries = new ArrayList();

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("data_pid", getDataPid());
            jsonObj.put("data_pid2", dataPid2);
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

    /**
     * Example: loaded "abc" with storedValue cleared produces data value 1 under the loaded
     * datetime.
     */
    @Override
    public List getNewEntries(Calendar timeStamp) {
        if (dataPoint != null && !TextUtils.isEmpty(dataPoint.getStringValue())
                && TextUtils.isEmpty(storedValue)) {
            return buildEntries(1, dataPoint.getDateTime());
        }
        return Collections.emptyList();
    }

    @Override
    public List getUpdatedEntries(Calendar timestamp) {
        // Only storedValue is sent; text left in editedValue produces no entry until
        // setStoredValue moves it over.
        if (TextUtils.isEmpty(storedValue)) {
            return Collections.emptyList();
        }
        return buildEntries(storedValue, DateHelper.formatTimestamp(timestamp));
    }

    @Override
    public void addDataPoint(DataPoint dp) {
        this.dataPoint = dp;
        storedValue = dp.getStringValue();
        editedValue = null;
    }

    @Override
    public void clearInitialValues() {
        dataPoint = null;
    }

    @Override
    public void clearValues() {
        editedValue = storedValue = null;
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
        // Any non-empty edit counts as a change. TextUtils.equals is null-safe, so a null stored
        // value against loaded "abc" is a change, while null against no data point is not.
        return !TextUtils.isEmpty(editedValue) || !TextUtils.equals(storedValue, getDataPointValue());
    }

    @Override
    public void putEntries(int dataPid2, Number value, List entries) {
        super.putEntries(dataPid2, value, entries);
    }

    public boolean setEditedValue(String value) {
        if (value == null || !value.equals(editedValue)) {
            editedValue = value;
            storedValue = null;
            return true;
        }
        return false;
    }

    public String getEditedValue() {
        return editedValue;
    }

    public String getStoredValue() {
        return storedValue;
    }

    public String getDataPointValue() {
        return dataPoint != null ? dataPoint.getStringValue() : null;
    }

    public String getDisplayValue() {
        // A non-empty edit takes precedence over the stored text.
        return TextUtils.isEmpty(editedValue) ? storedValue : editedValue;
    }

    boolean hasAnyValue() {
        return !TextUtils.isEmpty(storedValue) || !TextUtils.isEmpty(editedValue);
    }

    public void setStoredValue(String storedValue) {
        this.storedValue = storedValue;
        this.editedValue = null;
    }
}
