/*
 * Template for commands that write one indexed value into a cell through a ValueListener. Callers
 * set the index, value and optional tag with a setter and choose a mode. execute then dispatches
 * to the subclass hook for that mode and may report a change record. undo re-applies the stored
 * value through applyValue with savePermanent true. Subclasses supply only the typed casts and
 * listener calls.
 */
package logpage.commands;

import android.text.TextUtils;

import logpage.model.ChangeRecord;

public abstract class FieldCommand extends Command {

    protected String mode;
    private String tag;

    protected int index;
    protected Object value;
    final ValueListener recorder;

    FieldCommand(int rowIndex, int columnIndex, ValueListener recorder) {
        super(rowIndex, columnIndex);
        this.recorder = recorder;
        // -1 means no index has been set yet; setUntaggedValue leaves whatever index is current.
        index = -1;
        // Any mode other than "block" or "section" takes the default path in execute.
        mode = "default";
    }

    abstract boolean shouldRecord(int index, Object value);

    abstract void applyValue(int index, Object value, boolean savePermanent);

    abstract void applyBlock(int index, Object value);

    abstract void applySection(int index, Object value);

    @Override
    public void execute() {
        boolean saved = false;
        // A switch on a String compares with equals, so a null mode throws NullPointerException
        // here.
        switch (mode) {
            case "block":
                saved = true;
                applyBlock(index, value);
                break;
            case "section":
                saved = true;
                applySection(index, value);
                break;
            default:
                // Default mode resets the cell first, then lets the listener decide whether the
                // value counts as saved.
                recorder.onReset(rowIndex, columnIndex);
                saved = shouldRecord(index, value);
        }
        // A record is sent only when a non-empty tag was set and the mode counted as saved. For
        // example, setTaggedValue(2, 5, "t") in block mode sends a record carrying value 5 and
        // index 2.
        if (!TextUtils.isEmpty(tag) && saved) {
            ChangeRecord changeRecord = new ChangeRecord(tag, value);
            changeRecord.setIndex(index);

            recorder.onChange(rowIndex, columnIndex, changeRecord);
        }
    }

    @Override
    public void undo() {
        applyValue(index, value, true);
    }

    private void storeValue(Object value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setValue(int index, Object value) {
        this.index = index;
        storeValue(value, null);
    }

    public void setTaggedValue(int index, Object value, String tag) {
        this.index = index;
        storeValue(value, (tag));
    }

    /**
     * Clears the tag, so the next execute sends no change record.
     */
    public void setUntaggedValue(Object value) {
        storeValue(value, null);
    }
}
