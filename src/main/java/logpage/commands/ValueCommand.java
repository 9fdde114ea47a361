/*
 * Template for commands that write one unindexed value into a cell through a Recorder. Callers
 * store a value, with an optional tag, and choose a mode. execute dispatches to the subclass hook
 * for that mode and may send a change record. undo re-applies the value through applyValue with
 * savePermanent true, unless a subclass overrides it.
 */
package logpage.commands;

import android.text.TextUtils;

import logpage.model.ChangeRecord;

public abstract class ValueCommand extends Command {

    protected String mode;
    private String tag;

    protected Object value;
    final Recorder recorder;

    ValueCommand(int rowIndex, int columnIndex, Recorder recorder) {
        super(rowIndex, columnIndex);
        this.recorder = recorder;
        // Any mode other than "block" or "section" takes the default path; a null mode makes the
        // String switch throw.
        mode = "default";
    }

    abstract boolean shouldRecord(Object value);

    abstract void applyValue(Object value, boolean savePermanent);

    abstract void applyBlock(Object value);

    abstract void applySection(Object value);

    @Override
    public void execute() {
        boolean saved = false;
        switch (mode) {
            case "block":
                applyBlock(value);
                saved = true;
                break;
            case "section":
                applySection(value);
                saved = true;
                break;
            default:
                // Default mode resets the cell first, then lets the recorder decide whether the
                // value counts as saved.
                recorder.onReset(rowIndex, columnIndex);
                saved = shouldRecord(value);

        }
        // A record is sent only with a non-empty tag and a saved result. Unlike FieldCommand, it
        // carries no index.
        if (!TextUtils.isEmpty(tag) && saved) {
            recorder.onChange(rowIndex, columnIndex, new ChangeRecord(tag, value));
        }
    }

    @Override
    public void undo() {
        applyValue(value, true);
    }

    private void storeValue(Object value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Clears any earlier tag, so execute then sends no change record.
     */
    public void setValue(Object value) {
        this.value = value;
        storeValue(value, null);
    }

    public void setTaggedValue(Object value, String tag) {
        storeValue(value, tag);
    }

}
