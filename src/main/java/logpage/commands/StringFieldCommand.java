package logpage.commands;

/**
 * String version of FieldCommand: each hook casts the stored Object to String for its
 * ValueListener callback. Block mode goes to onStringValue, section mode to onStringCommit, and
 * undo goes to onStringField. Unlike the numeric versions, a null value passes through without
 * unboxing.
 */
public class StringFieldCommand extends FieldCommand {

    public StringFieldCommand(int rowIndex, int columnIndex, ValueListener recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    @Override
    boolean shouldRecord(int index, Object value) {
        return checkString(index, (String) value);
    }

    @Override
    void applyValue(int index, Object value, boolean savePermanent) {
        commitString(index, (String) value, savePermanent);
    }

    @Override
    void applyBlock(int index, Object value) {
        applyStringBlock(index, (String) value);
    }

    @Override
    void applySection(int index, Object value) {
        applyStringSection(index, (String) value);
    }

    boolean checkString(int index, String value) {
        return recorder.checkStringValue(rowIndex, columnIndex, index, value);
    }

    void commitString(int index, String value, boolean savePermanent) {
        recorder.onStringField(rowIndex, columnIndex, index, value, savePermanent);
    }

    void applyStringBlock(int index, String value) {
        recorder.onStringValue(rowIndex, columnIndex, index, value);
    }

    void applyStringSection(int index, String value) {
        recorder.onStringCommit(rowIndex, columnIndex, index, value);
    }
}
