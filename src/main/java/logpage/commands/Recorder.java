/*
 * Cell callbacks used by ValueCommand, its subclasses and ObjectValueCommand, addressed by row and
 * column with no index. The check methods return whether a default-mode value counts as saved. The
 * apply methods receive false from ObjectValueCommand and true from undo.
 */
package logpage.commands;

import logpage.model.ChangeRecord;

public interface Recorder {
    boolean checkDoubleValue(int row, int column, double value);

    boolean checkStringValue(int row, int column, String value);

    boolean checkIntValue(int row, int column, int intVal);

    void applyStringValue(int row, int column, String value, boolean applyToPending);

    void clearStringValue(int row, int column, String value);

    void setStringValue(int row, int column, String value);

    void applyDoubleValue(int row, int column, double doubleVal, boolean applyToPending);

    void commitDoubleValue(int row, int column, double doubleVal);

    void setDoubleValue(int row, int column, double doubleVal);

    void applyIntValue(int row, int column, int intVal, boolean applyToPending);

    void commitIntValue(int row, int column, int intVal);

    void clearIntValue(int row, int column, int intVal);

    /**
     * IntegerValueCommand.undo passes the command's row and column as the two indices, with
     * reverse true; applySectionInt is called the same way.
     */
    void applyBlockInt(int sectionIndex, int fieldIndex, int intVal, boolean reverse);

    void applySectionInt(int sectionIndex, int fieldIndex, int intVal, boolean reverse);

    void onChange(int row, int column, ChangeRecord changeRecord);

    /**
     * Called in default mode just before the check.
     */
    void onReset(int sectionIndex, int fieldIndex);
}
