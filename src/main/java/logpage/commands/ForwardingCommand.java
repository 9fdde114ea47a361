/*
 * Forwards execution to the adapter data, selecting a pending photo for the column index. The row
 * is stored but not read here, and undo keeps the inherited no-op.
 */
package logpage.commands;

import app.logpage.LogPageAdapterData;

public class ForwardingCommand extends Command {

    LogPageAdapterData target;

    public ForwardingCommand(int row, int column, LogPageAdapterData target) {
        super(row, column);
        this.target = target;
    }

    @Override
    public void execute() {
        target.selectPendingPhoto(columnIndex);
    }
}
