/*
 * Adds a list of items to a cell through PageListener. On undo it reports the same items again
 * through onItemsAdded for the row.
 */
package logpage.commands;

import java.util.ArrayList;
import java.util.List;

public class ListCommand extends Command {

    private PageListener listener;
    private List items;
    /**
     * Set by execute and cleared by undo, so undo acts at most once per execute and does nothing
     * before the first one.
     */
    private boolean pending;

    public ListCommand(int row, int column, PageListener listener, List items) {
        super(row, column);
        new ArrayList<>();
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void execute() {
        listener.onListAdded(rowIndex, columnIndex, items);
        pending = true;
    }

    @Override
    public void undo() {
        if (pending) {
            listener.onItemsAdded(rowIndex, items);
            pending = false;
        }
    }
}
