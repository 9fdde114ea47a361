/*
 * Row model of view type 7, a ChipRowController over a log state with a label and colour category.
 * Its command is set at position 0 and read back cast to TextAreaCommand.
 */
package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;
import logpage.commands.TextAreaCommand;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/** The free-text row; its label is the section's title and its command opens the text editor. */
public class TextAreaModel extends ChipRowController {
    private final String label;
    private final SectionColorCategory colorCategory;

    public TextAreaModel(List rowItems, BaseLogState state, String label, SectionColorCategory colorCategory) {
        super(7, rowItems, state);
        this.label = label;
        this.colorCategory = colorCategory;
    }

    public String getLabel() {
        return label;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public TextAreaCommand getCommand() {
        // This returns null when no command was set, and throws ClassCastException if position 0
        // holds another Command type.
        return (TextAreaCommand) getCommand(0);
    }
}
