/*
 * Key for a data point, built from its block id, data pid, secondary data pid and integer value.
 * equals and hashCode cover the same four fields, so the key can be used in hash-based
 * collections.
 */
package app.logpage;

import com.britezo.ovia.data.model.logpage.DataPoint;

final class DataPointKey {
    private int blockId;
    private int dataPid;
    private int dataPid2;
    private int intValue;

    DataPointKey(int blockId, int dataPid, int dataPid2, int intValue) {
        this.blockId = blockId;
        this.dataPid = dataPid;
        this.dataPid2 = dataPid2;
        this.intValue = intValue;
    }

    /**
     * Copies the four identifying fields, so points that differ only in other data produce equal
     * keys.
     */
    static DataPointKey fromDataPoint(DataPoint dp) {
        return new DataPointKey(dp.getBlockId(), dp.getDataPid(), dp.getDataPid2(), dp.getIntValue());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataPointKey that = (DataPointKey) o;

        if (blockId != that.blockId) return false;
        if (dataPid != that.dataPid) return false;
        if (intValue != that.intValue) return false;
        // -1 marks a missing dataPid2 and only matches another missing one
        return (dataPid2 == -1 || dataPid2 == that.dataPid2) && (dataPid2 != -1 || that.dataPid2 == -1);
    }

    @Override
    public int hashCode() {
        int result = blockId;
        result = 31 * result + dataPid;
        // A dataPid2 of -1 hashes as 0, so (1, 2, -1, 3) and (1, 2, 0, 3) both hash to 31716 but
        // are not equal.
        result = 31 * result + (dataPid2 == -1 ? 0 : dataPid2);
        result = 31 * result + intValue;
        return result;
    }
}
