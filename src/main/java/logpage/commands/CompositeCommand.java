/*
 * Groups several commands into one, running execute and undo on each child in array order.
 */
package logpage.commands;

public class CompositeCommand extends Command {

    Command[] commands;

    public CompositeCommand(Command... commands) {
        // The group has no single target cell, so row and column are -1.
        super(-1, -1);
        this.commands = commands;
    }

    @Override
    public void execute() {
        if (commands.length == 0) {
            return;
        }
        for (Command command : commands) {
            command.execute();
        }
    }

    @Override
    public void undo() {
        if (commands.length == 0) {
            return;
        }
        for (Command command : commands) {
            command.undo();
        }
    }
}
