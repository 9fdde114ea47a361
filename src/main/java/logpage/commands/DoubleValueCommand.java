/*
 * Double version of ValueCommand: each hook casts the stored Object to Double and passes it, with
 * the row and column, to a Recorder callback. Block mode goes to setDoubleValue, section mode to
 * commitDoubleValue, and undo goes to applyDoubleValue.
 */
package logpage.commands;

public final class DoubleValueCommand extends ValueCommand {

    public DoubleValueCommand(int rowIndex, int columnIndex, Recorder recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    @Override
    boolean shouldRecord(Object value) {
        return checkDouble((Double) value);
    }

    @Override
    void applyValue(Object value, boolean savePermanent) {
        commitDouble((Double) value, savePermanent);
    }

    @Override
    void applyBlock(Object value) {
        applyDoubleBlock((Double) value);
    }

    @Override
    void applySection(Object value) {
        applyDoubleSection((Double) value);
    }

    boolean checkDouble(Double value) {
        return recorder.checkDoubleValue(rowIndex, columnIndex, value);
    }

    void commitDouble(Double value, boolean savePermanent) {
        recorder.applyDoubleValue(rowIndex, columnIndex, value, savePermanent);
    }

    void applyDoubleBlock(Double value) {
        recorder.setDoubleValue(rowIndex, columnIndex, value);
    }

    void applyDoubleSection(Double value) {
        recorder.commitDoubleValue(rowIndex, columnIndex, value);
    }
}
