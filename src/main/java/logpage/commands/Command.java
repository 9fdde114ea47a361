/*
 * Base for the page-edit commands: each holds a row and column target, implements execute, and may
 * override the no-op undo.
 */
package logpage.commands;

public abstract class Command {

    protected int rowIndex;
    protected int columnIndex;

    protected Command(int rowIndex, int columnIndex) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }

    public abstract void execute();

    public void undo() {
        //do nothing be default
    }
}
