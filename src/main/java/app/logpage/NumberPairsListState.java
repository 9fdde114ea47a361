/*
 * Tracks a list of (dataPid2, value) pairs for one data pid. initialPairs keeps what was loaded,
 * with its DataPoint; currentPairs is the working list of plain values; defaultPairs is used only
 * when nothing was loaded. addValue and removeValue edit currentPairs. getUpdatedEntries emits the
 * current pairs that were not loaded, and getNewEntries emits a value-1 entry for each loaded pair
 * that is gone. Pairs are matched with equals on both members, so values must keep the same boxed
 * type to match.
 */
package app.logpage;

import android.util.Pair;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import logpage.model.ChangeRecord;
import time.DateHelper;

class NumberPairsListState extends ValueListState {

    /**
     * Each element is Pair(Integer dataPid2, plain value); seeded by addInitialValue and rebuilt
     * by resetToDefaults and applyInitialValues.
     */
    private List currentPairs = new ArrayList();

    /**
     * Only read by resetToDefaults; adding a default leaves currentPairs unchanged.
     */
    private List defaultPairs = new ArrayList();

    private List initialPairs = new ArrayList();

    NumberPairsListState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    /**
     * p must carry a plain, non-null second value, as currentPairs elements do, because equals is
     * called on it.
     */
    private boolean containsInitialPair(Pair p) {
        Pair tempPair;
        for (Object aInitialPair : initialPairs) {
            tempPair = (Pair) aInitialPair;
            Object value = ((DataPoint) tempPair.second).getCastedValue();
            if (p.first.equals(tempPair.first) && p.second.equals(value)) {
                return true;
            }
        }
        return false;
    }

    // Initial pairs hold a DataPoint, current pairs hold the plain value
    private boolean containsCurrentPair(Pair p) {
        Pair tempPair;
        for (Object currentPair : currentPairs) {
            tempPair = (Pair) currentPair;
            // Here p is a loaded pair whose second member must be a DataPoint, or the cast fails.
            if (p.first.equals(tempPair.first) && ((DataPoint) p.second).getCastedValue().equals(tempPair.second)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject buildJson(String datetime, int dataPid2, Object value) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("data_pid", getDataPid());
        jsonObj.put("data_pid2", dataPid2);
        jsonObj.put("data_value", value);
        jsonObj.put("datetime", datetime);
        jsonObj.put("block_id", getBlockId());
        jsonObj.put("section_id", getSectionId());
        return jsonObj;
    }

    @Override
    public void clearInitialValues() {
        initialPairs.clear();
    }

    @Override
    public void clearValues() {
        Timber.d("NumberPairsListState.clearValues");
        currentPairs.clear();
    }

    @Override
    public List getNewEntries(Calendar timeStamp) {
        // Loaded pairs the user removed get an entry with data value 1 under the data point's
        // own datetime.
        if (initialPairs.size() == 0) {
            return Collections.emptyList();
        }
        Pair tempPair;
        // Collects loaded pairs with no matching current pair, that is, the ones the user removed.
        List presentInitialValues = new ArrayList();
        Iterator initialPairsIterator = initialPairs.iterator();
        while (initialPairsIterator.hasNext()) {
            tempPair = (Pair) initialPairsIterator.next();
            if (!containsCurrentPair(tempPair)) {
                presentInitialValues.add(tempPair);
            }
        }
        if (presentInitialValues.isEmpty()) {
            return Collections.emptyList();
        }

        List entries = new ArrayList();
        Iterator presentInitialValuesIterator = presentInitialValues.iterator();
        try {
            while (presentInitialValuesIterator.hasNext()) {
                tempPair = (Pair) presentInitialValuesIterator.next();
                entries.add(buildJson(((DataPoint) tempPair.second).getDateTime(), (Integer) tempPair.first, 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entries;
    }

    /**
     * Example: initial [(3, "a")] and current [(3, "a"), (4, "b")] yield one entry with data_pid2
     * 4 and data_value "b", dated from timestamp.
     */
    @Override
    public List getUpdatedEntries(Calendar timestamp) {
        if (currentPairs.isEmpty()) {
            return Collections.emptyList();
        }
        Pair tempPair;
        List newPairs = new ArrayList();
        Iterator currentPairsIterator = currentPairs.iterator();
        while (currentPairsIterator.hasNext()) {
            tempPair = (Pair) currentPairsIterator.next();
            if (!containsInitialPair(tempPair)) {
                newPairs.add(tempPair);
            }
        }

        if (newPairs.isEmpty()) {
            return Collections.emptyList();
        }

        List entries = new ArrayList();
        String dateString = DateHelper.formatTimestamp(timestamp);
        Iterator newPairsIterator = newPairs.iterator();
        try {
            while (newPairsIterator.hasNext()) {
                tempPair = (Pair) newPairsIterator.next();
                entries.add(buildJson(dateString, (Integer) tempPair.first, tempPair.second));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return entries;
    }

    @Override
    public List getDeletedEntries() {
        return Collections.emptyList();
    }

    @Override
    public List getRemovedEntries() {
        return Collections.emptyList();
    }

    /**
     * With equal sizes the result is true only if some current pair is missing from the loaded
     * ones; any size difference counts as a change, for example initial [(1, x)] against an empty
     * current list.
     */
    @Override
    public boolean hasChanges() {
        if (initialPairs == null && currentPairs == null) {
            return false;
        }
        if (initialPairs != null && currentPairs != null && initialPairs.size() == currentPairs.size()) {
            Iterator currentPairsIterator = currentPairs.iterator();
            while (currentPairsIterator.hasNext()) {
                if (!containsInitialPair((Pair) currentPairsIterator.next())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Does nothing, so this state never records lists in entriesByKey.
     */
    @Override
    public void putEntries(int dataPid2, Number value, List entries) {

    }

    @Override
    void addDefaultValue(int dataPid2, Object defaultValue) {
        Pair p = Pair.create(dataPid2, defaultValue);
        defaultPairs.add(p);
        Timber.d("NumberPairsListState.addDefaultValue: -> [" + dataPid2 + ";" + defaultValue + "]");
    }

    @Override
    void addInitialValue(int dataPid2, DataPoint dataPoint) {
        // Both lists receive the pair, so a freshly loaded state reports no changes.
        initialPairs.add(Pair.create(dataPid2, dataPoint));
        currentPairs.add(Pair.create(dataPid2, dataPoint.getCastedValue()));
        Timber.d("NumberPairsListState.addDefaultaddInitialValueValue: -> [" + dataPid2 + ";" + dataPoint + "]");
    }

    @Override
    boolean addValue(int dataPid2, Object value) {
        // No duplicate check; the same pair can be added twice and the call always returns true.
        currentPairs.add(Pair.create(dataPid2, value));
        Timber.d("NumberPairsListState.addValue: -> [" + dataPid2 + ";" + value + "]");
        return true;
    }


    @Override
    boolean resetToDefaults() {
        if (initialPairs.size() != 0) {
            return false;
        }

        currentPairs.clear();
        return currentPairs.addAll(defaultPairs);
    }

    @Override
    boolean applyInitialValues() {
        if (initialPairs.size() == 0) {
            return false;
        }
        currentPairs.clear();
        for (Object o : initialPairs) {
            Pair p = (Pair) o;
            currentPairs.add(Pair.create((Integer) p.first, ((DataPoint) p.second).getCastedValue()));
        }

        // Defaults are not mixed into the loaded values, so the restored list compares equal to
        // initialPairs. Returns true because currentPairs was rebuilt.
        return true;
    }

    @Override
    ChangeRecord takePendingEntry(int dataPid2, Object value) {
        ChangeRecord pending = null;
        for (ChangeRecord cr : (List<ChangeRecord>) pendingEntries) {
            if (dataPid2 == cr.getDataPid2() && value.equals(cr.getValue())) {
                pending = cr;
                break;
            }
        }
        return pendingEntries.remove(pending) ? pending : null;
    }

    @Override
    boolean removeValue(int dataPid2, Object value) {
        // Removes only the first pair equal to (dataPid2, value), so Integer 5 does not match a
        // stored Long 5.
        boolean result = currentPairs.remove(Pair.create(dataPid2, value));
        if (result) {
            Timber.d("NumberPairsListState.removeValue: -> [key = " + dataPid2 + "; value = " + value + "]");
        }
        return result;
    }
}
