/*
 * Writes one fixed indexed value into a cell through ValueListener with savePermanent false,
 * picking the callback from the value's runtime type.
 */
package logpage.commands;

public final class KeyedValueCommand extends Command {

    private int index;
    private Object value;
    private final ValueListener recorder;

    public KeyedValueCommand(int rowIndex, int columnIndex, int index, Object value, ValueListener recorder) {
        super(rowIndex, columnIndex);
        this.index = index;
        this.value = value;
        this.recorder = recorder;
    }

    @Override
    public void execute() {
        // Integer, Double and String each have their own callback. Any other type, including null,
        // does nothing. Undo keeps the inherited no-op.
        if (value instanceof Integer) {
            recorder.onIntCommit(rowIndex, columnIndex, index, (int)value, false);
        } else if (value instanceof Double) {
            recorder.onDoubleField(rowIndex, columnIndex, index, (double)value, false);
        } else if (value instanceof String) {
            recorder.onStringField(rowIndex, columnIndex, index, (String)value, false);
        }

    }
}
