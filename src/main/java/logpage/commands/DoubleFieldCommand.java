/*
 * Double version of FieldCommand: each hook casts the stored Object to Double and passes it, with
 * the command's row, column and index, to its own ValueListener callback. Block mode goes to
 * onDoubleCommit, section mode to onDoubleValue, and undo goes to onDoubleField.
 */
package logpage.commands;

public final class DoubleFieldCommand extends FieldCommand {

    public DoubleFieldCommand(int rowIndex, int columnIndex, ValueListener recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    /**
     * Used by execute in default mode; the listener's answer decides whether a tagged change
     * record is sent. A non-Double value fails the cast, and a null one fails when unboxed to the
     * listener's double parameter.
     */
    @Override
    boolean shouldRecord(int index, Object value) {
        return checkDouble(index, (Double) value);
    }

    @Override
    void applyValue(int index, Object value, boolean savePermanent) {
        commitDouble(index, (Double) value, savePermanent);
    }

    @Override
    void applyBlock(int index, Object value) {
        applyDoubleBlock(index, (Double) value);
    }

    @Override
    void applySection(int index, Object value) {
        applyDoubleSection(index, (Double) value);
    }

    boolean checkDouble(int index, Double value) {
        return recorder.checkDoubleValue(rowIndex, columnIndex, index, value);
    }

    void commitDouble(int index, Double value, boolean savePermanent) {
        recorder.onDoubleField(rowIndex, columnIndex, index, value, savePermanent);
    }

    void applyDoubleBlock(int index, Double value) {
        recorder.onDoubleCommit(rowIndex, columnIndex, index, value);
    }

    void applyDoubleSection(int index, Double value) {
        recorder.onDoubleValue(rowIndex, columnIndex, index, value);
    }
}
