package logpage.rows;

import java.util.List;

import logpage.commands.Command;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/** The search button row: a tap runs its one command (opening the search). */
public class ButtonRowModel extends InputRowModel {
    private final SectionColorCategory style;

    public ButtonRowModel(List rowItems, Command command, SectionColorCategory style) {
        super(3, rowItems);
        this.style = style;
        setCommand(command);
    }

    public Command getCommand() {
        return getCommand(0);
    }

    public SectionColorCategory getStyle() {
        return style;
    }
}
