/*
 * Contract for list-valued states: addDataPoint passes each loaded point to addInitialValue under
 * its own dataPid2. Subclasses keep default, loaded and current values per dataPid2, and match
 * pending ChangeRecords by dataPid2 and value.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.DataPoint;

import logpage.model.ChangeRecord;

abstract class ValueListState extends BaseLogState {

    ValueListState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    @Override
    public void addDataPoint(DataPoint dp) {
        addInitialValue(dp.getDataPid2(), dp);
    }

    abstract void addDefaultValue(int dataPid2, Object defaultValue);

    abstract void addInitialValue(int dataPid2, DataPoint dataPoint);

    abstract boolean addValue(int dataPid2, Object value);

    abstract boolean resetToDefaults();

    abstract boolean applyInitialValues();

    abstract ChangeRecord takePendingEntry(int dataPid2, Object value);

    abstract boolean removeValue(int dataPid2, Object value);

}
