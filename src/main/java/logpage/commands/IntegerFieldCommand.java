/*
 * Integer version of FieldCommand, routing each hook to an int callback on ValueListener. Unlike
 * the Double and String versions, it overrides undo so that how a change is reversed depends on
 * the mode.
 */
package logpage.commands;

public final class IntegerFieldCommand extends FieldCommand {

    public IntegerFieldCommand(int rowIndex, int columnIndex, ValueListener recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    @Override
    public void undo() {
        // Block mode reverses through onIntField, section mode through onIntFieldChanged, and any
        // other mode through onIntCommit. Each passes savePermanent true. A null value throws
        // NullPointerException when unboxed.
        switch (mode) {
            case "block":
                recorder.onIntField(rowIndex, columnIndex, index, (Integer) value, true);
                break;
            case "section":
                recorder.onIntFieldChanged(rowIndex, columnIndex, index, (Integer) value, true);
                break;
            default:
                commitInt(index, (Integer) value, true);
        }
    }

    @Override
    boolean shouldRecord(int index, Object value) {
        return checkInt(index, (Integer) value);
    }

    @Override
    void applyValue(int index, Object value, boolean savePermanent) {
        commitInt(index, (Integer) value, savePermanent);
    }

    @Override
    void applyBlock(int index, Object value) {
        applyIntBlock(index, (Integer) value);
    }

    @Override
    void applySection(int index, Object value) {
        applyIntSection(index, (Integer) value);
    }

    boolean checkInt(int index, Integer value) {
        return recorder.checkIntValue(rowIndex, columnIndex, index, value);
    }

    void commitInt(int index, Integer value, boolean savePermanent) {
        recorder.onIntCommit(rowIndex, columnIndex, index, value, savePermanent);
    }

    /**
     * Block mode in execute goes to onIntIndex, while section mode goes to onIntValue.
     */
    void applyIntBlock(int index, Integer value) {
        recorder.onIntIndex(rowIndex, columnIndex, index, value);
    }

    void applyIntSection(int index, Integer value) {
        recorder.onIntValue(rowIndex, columnIndex, index, value);
    }
}
