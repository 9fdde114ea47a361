package logpage.rows;

import java.util.ArrayList;
import java.util.List;

import logpage.commands.Command;

/**
 * One row of the log page: its row type or id, the row items it shows, and the commands that save
 * what is entered in it, in the order they were set (a chip row holds one command a chip).
 */
public class InputRowModel {
    private final int id;
    private final List items;
    private final List<Command> commands = new ArrayList<>();

    public InputRowModel(int id, List items) {
        this.id = id;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    /** The view type the row is shown with: its id. */
    public int getType() {
        return id;
    }

    /** Whether the row holds a value the user entered or picked. */
    public boolean hasValue() {
        return false;
    }

    /** Lets go of what the row holds on to when the page is torn down. */
    public void release() {
    }

    public List getItems() {
        return items;
    }

    public void setCommand(Command command) {
        commands.add(command);
    }

    /** The command set at this position, or null when there is none. */
    public Command getCommand(int index) {
        return index >= 0 && index < commands.size() ? commands.get(index) : null;
    }
}
