/*
 * Writes one fixed value into a cell through Recorder with applyToPending false, picking the
 * callback from the value's runtime type.
 */
package logpage.commands;

public final class ObjectValueCommand extends Command {

    private Object value;
    private final Recorder recorder;

    public ObjectValueCommand(int rowIndex, int columnIndex, Object value, Recorder recorder) {
        super(rowIndex, columnIndex);
        this.value = value;
        this.recorder = recorder;
    }

    @Override
    public void execute() {
        // Integer, Double and String each have their own callback. Any other type, including null,
        // does nothing. Undo keeps the inherited no-op.
        if (value instanceof Integer) {
            recorder.applyIntValue(rowIndex, columnIndex, (int)value, false);
        } else if (value instanceof Double) {
            recorder.applyDoubleValue(rowIndex, columnIndex, (double)value, false);
        } else if (value instanceof String) {
            recorder.applyStringValue(rowIndex, columnIndex, (String)value, false);
        }

    }
}
