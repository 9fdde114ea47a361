/*
 * Integer version of ValueCommand, routing each hook to an int callback on Recorder. It overrides
 * undo so that how a change is reversed depends on the mode.
 */
package logpage.commands;

public final class IntegerValueCommand extends ValueCommand{

    public IntegerValueCommand(int rowIndex, int columnIndex, Recorder recorder) {
        super(rowIndex, columnIndex, recorder);
    }

    @Override
    public void undo() {
        // Block mode reverses through applyBlockInt, section mode through applySectionInt, and
        // other modes through applyIntValue. Each passes true, and a null value fails when
        // unboxed.
        switch (mode) {
            case "block":
                recorder.applyBlockInt(rowIndex, columnIndex, (Integer) value, true);
                break;
            case "section":
                recorder.applySectionInt(rowIndex, columnIndex, (Integer) value, true);
                break;
            default:
                commitInt((Integer) value, true);
        }
    }

    @Override
    boolean shouldRecord(Object value) {
        return checkInt((Integer) value);
    }

    @Override
    void applyValue(Object value, boolean savePermanent) {
        commitInt((Integer) value, savePermanent);
    }

    @Override
    void applyBlock(Object value) {
        applyIntBlock((Integer) value);
    }

    @Override
    void applySection(Object value) {
        applyIntSection((Integer) value);
    }

    boolean checkInt(Integer value) {
        return recorder.checkIntValue(rowIndex, columnIndex, value);
    }

    void commitInt(Integer value, boolean savePermanent) {
        recorder.applyIntValue(rowIndex, columnIndex, value, savePermanent);
    }

    /**
     * In execute, block mode goes to clearIntValue and section mode to commitIntValue.
     */
    void applyIntBlock(Integer value) {
        recorder.clearIntValue(rowIndex, columnIndex, value);
    }

    void applyIntSection(Integer value) {
        recorder.commitIntValue(rowIndex, columnIndex, value);
    }
}
