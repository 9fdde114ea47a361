/*
 * String version of ValueCommand: each hook casts the stored Object to String for a Recorder
 * callback. Block mode goes to clearStringValue, section mode to setStringValue, and undo goes to
 * applyStringValue; a null value reaches the recorder unchanged.
 */
package logpage.commands;

public final class StringValueCommand extends ValueCommand {

    public StringValueCommand(int rowIndex, int columnIndex, Recorder recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    @Override
    boolean shouldRecord(Object value) {
        return checkString((String) value);
    }

    @Override
    void applyValue(Object value, boolean savePermanent) {
        commitString((String) value, savePermanent);
    }

    @Override
    void applyBlock(Object value) {
        applyStringBlock((String) value);
    }

    @Override
    void applySection(Object value) {
        applyStringSection((String) value);
    }

    boolean checkString(String value) {
        return recorder.checkStringValue(rowIndex, columnIndex, value);
    }

    void commitString(String value, boolean savePermanent) {
        recorder.applyStringValue(rowIndex, columnIndex, value, savePermanent);
    }

    void applyStringBlock(String value) {
        recorder.clearStringValue(rowIndex, columnIndex, value);
    }

    void applyStringSection(String value) {
        recorder.setStringValue(rowIndex, columnIndex, value);
    }
}
