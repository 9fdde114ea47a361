/*
 * Keeps a period's state as Integers in the inherited values set. The low nibble holds the period
 * type (0, 1 or 2), and the high nibble holds a count for pids 94 and 97. addDataPoint loads pid
 * 10, 94 or 97 points into both values and initialValueSet. getUpdatedEntries turns the largest
 * current value back into entries for pid 10 and pid 94 or 97. getNewEntries adds a value-1 entry
 * when a loaded extended period changes type. hasChanges compares values with the loaded set.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.DataPoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import timber.log.Timber;

import time.DateHelper;

final class PeriodState extends NumbersSetState {

    /**
     * Loaded values only; values starts equal to it and then diverges as the user edits.
     */
    private final Set initialValueSet = new HashSet();

    PeriodState(int dataPid, int blockId, int sectionId) {
        super(dataPid, blockId, sectionId);
    }

    private void addInitialValue(Object value) {
        values.add(value);
        initialValueSet.add(value);
        Timber.d("PeriodState.addInitialValue: -> %s", value);
    }

    private int lowNibble(int i) {
        return i & 0x0f;
    }

    private int highNibble(int i) {
        return (i >> 4) & 0x0f;
    }

    /**
     * Every element must be an Integer; an empty set gives -1, which callers treat as nothing to
     * send.
     */
    private int maxValue(Set values) {
        if (values.isEmpty()) {
            return -1;
        }
        int max = -1;
        for (Object value : values) {
            int temp = (Integer) value;
            if (temp > max) {
                max = temp;
            }
        }
        return max;
    }

    /**
     * True only when values is exactly {1}.
     */
    private boolean hasOnlyStartValue() {
        return values.size() == 1 && values.contains(1);
    }

    /**
     * Every value with a nonzero high nibble is above 2, so encoded pairs such as 49 always count
     * as extended.
     */
    private boolean isExtended(int value) {
        return value > 2;
    }

    @Override
    protected boolean hasDataPoints() {
        return initialValueSet.size() != 0;
    }

    public void resetToStart() {
        values.clear();
        addValue(0);
    }

    @Override
    public void addDataPoint(DataPoint dp) {
        int pid = dp.getDataPid();
        // A pid 10 point is loaded only while nothing is loaded. Later pid 10 points fall through
        // to the else branch, where only 94 and 97 have an effect.
        if (pid == 10 && initialValueSet.isEmpty()) {
            addInitialValue(dp.getCastedValue());
        } else {
            int value = dp.getIntValue();
            if (value == 0) {
                return;
            }
            // The value goes into the high nibble, the period type into the low nibble
            if (pid == 94) {
                // reset clears earlier loaded data, so a pid 94 point with value 3 leaves exactly
                // {1, 49}, because (3 << 4) | 1 = 49; pid 97 with value 3 gives {2, 50}.
                reset();
                addInitialValue(1);
                addInitialValue((value << 4) | 1);
            } else if (pid == 97) {
                reset();
                addInitialValue(2);
                addInitialValue((value << 4) | 2);
            }
        }
    }

    @Override
    public void clearInitialValues() {
        initialValueSet.clear();
    }

    @Override
    public List getNewEntries(Calendar timeStamp) {
        if (initialValueSet.isEmpty()) {
            return Collections.emptyList();
        }
        List entries = new ArrayList();
        try {
            String date = DateHelper.formatTimestamp(timeStamp);
            int max = maxValue(values);
            if (max == -1) {
                return Collections.emptyList();
            }
            int initial = maxValue(initialValueSet);
            int initialPeriod = lowNibble(initial);
            int period = lowNibble(max);
            // Example: loaded {1, 49} has initialPeriod 1. If the user resets to start, values is
            // {0} and period 0, so buildJson(1, 94, date) is added; period 2 would also add it.
            if (isExtended(initial)) {
                if (period == 0) {
                    if (initialPeriod == 1) {
                        entries.add(buildJson(1, 94, date));
                    } else if (initialPeriod == 2) {
                        entries.add(buildJson(1, 97, date));
                    }
                } else if (period == 1) {
                    if (initialPeriod == 2) {
                        entries.add(buildJson(1, 97, date));
                    }
                } else if (period == 2) {
                    if (initialPeriod == 1) {
                        entries.add(buildJson(1, 94, date));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    @Override
    public List getUpdatedEntries(Calendar timeStamp) {
        if (values.isEmpty()) {
            return Collections.emptyList();
        }
        List entries = new ArrayList();
        try {
            String date = DateHelper.formatTimestamp(timeStamp);
            int max = maxValue(values);
            if (max == -1) {
                return Collections.emptyList();
            }
            int period = lowNibble(max);
            // Examples: {1, 49} has max 49 and period 1, giving (1, 10) and then (3, 94) from the
            // high nibble. {2} gives (0, 10) and (3, 97), because max equals period. {0} gives
            // only (0, 10).
            if (period == 0) {
                entries.add(buildJson(0, 10, date));
            } else if (period == 1) {
                entries.add(buildJson(1, 10, date));
            } else if (period == 2) {
                entries.add(buildJson(0, 10, date));
                if (max == period) {
                    entries.add(buildJson(3, 97, date));
                }
            }
            if (isExtended(max)) {
                int value = highNibble(max);
                if (period == 1) {
                    entries.add(buildJson(value, 94, date));
                } else if (period == 2) {
                    entries.add(buildJson(value, 97, date));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    @Override
    public boolean hasChanges() {
        // {1} counts as a change even when it matches what was loaded.
        return !values.equals(initialValueSet) || hasOnlyStartValue();
    }

    @Override
    boolean addValue(Object value) {
        if (value instanceof Integer) {
            if (super.addValue(value)) {
                int iValue = (Integer) value;
                // A value above 15 also adds its low nibble: 49 puts both 49 and 1 into the set.
                // If the first add fails, the low nibble is not added.
                if (iValue > 15) {
                    super.addValue(lowNibble(iValue));
                }
            } else {
                return false;
            }
        } else {
            return super.addValue(value);
        }
        return true;
    }

    @Override
    boolean applyDataPoints() {
        if (!hasDataPoints()) {
            return false;
        }
        // Restores the loaded set; returns false and leaves values alone when nothing was loaded.
        values.clear();
        values.addAll(initialValueSet);
        return true;
    }
}
