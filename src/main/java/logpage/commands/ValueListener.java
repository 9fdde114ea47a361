/*
 * Indexed cell callbacks used by the FieldCommand subclasses and KeyedValueCommand, each taking a
 * row, a column and an index within the cell. The check methods answer the default-mode test in
 * FieldCommand.execute. The savePermanent methods get false from KeyedValueCommand and true from
 * undo.
 */
package logpage.commands;

import logpage.model.ChangeRecord;

public interface ValueListener {
    void onStringValue(int row, int column, int index, String value);

    /**
     * IntegerFieldCommand.undo calls this in section mode, and onIntField in block mode, always
     * with savePermanent true.
     */
    void onIntFieldChanged(int row, int column, int index, int value, boolean savePermanent);

    /**
     * Called before each default-mode check in FieldCommand.execute.
     */
    void onReset(int row, int column);

    void onChange(int row, int column, ChangeRecord record);

    void onIntValue(int row, int column, int index, int value);

    void onDoubleValue(int row, int column, int index, double value);

    boolean checkIntValue(int row, int column, int index, int value);

    void onIntField(int row, int column, int index, int value, boolean savePermanent);

    boolean checkDoubleValue(int row, int column, int index, double value);

    void onIntCommit(int row, int column, int index, int value, boolean savePermanent);

    void onIntIndex(int row, int column, int index, int value);

    void onDoubleCommit(int row, int column, int index, double value);

    void onDoubleField(int row, int column, int index, double value, boolean savePermanent);

    void onStringCommit(int row, int column, int index, String value);

    void onStringField(int row, int column, int index, String value, boolean savePermanent);

    boolean checkStringValue(int row, int column, int index, String value);
}
