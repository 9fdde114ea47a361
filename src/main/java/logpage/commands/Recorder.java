package logpage.commands;

import logpage.model.ChangeRecord;

/**
 * These are the callbacks for ValueCommand subclasses. The boolean on the apply methods receives
 * savePermanent, and undo passes true as reverse.
 */
public interface Recorder {
    boolean checkDoubleValue(int r, int c, double value);

    boolean checkStringValue(int r, int c, String value);

    boolean checkIntValue(int r, int c, int intVal);

    void applyStringValue(int r, int c, String value, boolean applyToPending);

    void clearStringValue(int r, int c, String value);

    void setStringValue(int r, int c, String value);

    void applyDoubleValue(int r, int c, double doubleVal, boolean applyToPending);

    void commitDoubleValue(int r, int c, double doubleVal);

    void setDoubleValue(int r, int c, double doubleVal);

    void applyIntValue(int r, int c, int intVal, boolean applyToPending);

    void commitIntValue(int r, int c, int intVal);

    void clearIntValue(int r, int c, int intVal);

    void applyBlockInt(int sectionIndex, int fieldIndex, int intVal, boolean reverse);

    void applySectionInt(int sectionIndex, int fieldIndex, int intVal, boolean reverse);

    void onChange(int row, int column, ChangeRecord changeRecord);

    /**
     * In default mode, execute calls this before the check. onChange is called only for tagged
     * values that count as saved.
     */
    void onReset(int sectionIndex, int fieldIndex);
}
