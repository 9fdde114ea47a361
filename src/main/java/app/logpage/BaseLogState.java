/*
 * Base for the per-field states of a log page. It holds the data pid, block and section ids, a
 * queue of pending ChangeRecords, a map of entry lists keyed by hashKey, and an optional
 * ValueHost. Subclasses load stored DataPoints, track the user's edits, and turn the difference
 * into JSON entry lists. reset calls the subclass's clearInitialValues and clearValues, then
 * empties the pending queue.
 */
package app.logpage;

import host.ValueHost;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import logpage.model.ChangeRecord;

public abstract class BaseLogState {

    LinkedList<ChangeRecord> pendingEntries = new LinkedList<>();
    /**
     * Filled by putEntries; a second put under the same key replaces the earlier list.
     */
    Map entriesByKey = new HashMap();
    protected ValueHost host;
    private int dataPid;
    private int blockId;
    private int sectionId;


    public BaseLogState(int dataPid, int blockId, int sectionId) {
        this.dataPid = dataPid;
        this.blockId = blockId;
        this.sectionId = sectionId;
    }

    void addPendingEntry(ChangeRecord entry) {
        pendingEntries.add(entry);
    }

    public abstract void addDataPoint(DataPoint dp);

    public abstract void clearInitialValues();


    /**
     * The queue is copied before it is cleared, so the returned list keeps its entries after the
     * queue is emptied.
     */
    List drainPendingEntries() {
        List entries = new ArrayList(pendingEntries);
        pendingEntries.clear();
        return entries;
    }

    public abstract void clearValues();

    public abstract List getNewEntries(Calendar timeStamp);

    public abstract List getUpdatedEntries(Calendar timestamp);


    protected int getBlockId() {
        return blockId;
    }

    protected int getDataPid() {
        return dataPid;
    }

    /**
     * The key is id*31 plus the value's share. Id 5 with Integer 3 gives 158, and a String adds
     * its hashCode. Any other type, or null, gives just 155, the same as Integer 0. A Double
     * yields a Double, and as a map key that never equals the Integer for the same number.
     */
    Number hashKey(int id, Object value) {
        if (value instanceof Integer) {
            return id * 31 + (Integer) value;
        } else if (value instanceof Double) {
            return (id * 31 + (Double) value);
        } else if (value instanceof String) {
            return (id * 31 + ((String) value).hashCode());
        }
        return id * 31;
    }

    public abstract List getDeletedEntries();

    public abstract List getRemovedEntries();

    public abstract boolean hasChanges();

    boolean hasHost() {
        return host != null;
    }

    public void onDetach() {

    }

    /**
     * Order is initial values, then current values, then pending entries; the drained list is
     * discarded.
     */
    public void reset() {
        clearInitialValues();
        clearValues();
        drainPendingEntries();
    }

    public void putEntries(int dataPid2, Number value, List entries) {
        entriesByKey.put(hashKey(dataPid2, value), entries);
    }

    public int getSectionId() {
        return sectionId;
    }

    void setHost(ValueHost host) {
        this.host = host;
    }
}
