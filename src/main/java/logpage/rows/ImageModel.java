/*
 * Row model of view type 8 holding a string state, a colour category and the command set at
 * position 0. It counts as filled when the state's display value is non-empty.
 */
package logpage.rows;

import java.util.List;

import app.logpage.StringValueState;
import logpage.commands.Command;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/** The photo row: its state holds the picture's address; its command asks for a picture. */
public class ImageModel extends InputRowModel {
    private final StringValueState state;
    private final SectionColorCategory colorAttrs;

    public ImageModel(List rowItems, StringValueState state, SectionColorCategory colorAttrs) {
        super(8, rowItems);
        this.state = state;
        this.colorAttrs = colorAttrs;
    }

    public StringValueState getState() {
        return state;
    }

    public SectionColorCategory getColorAttrs() {
        return colorAttrs;
    }

    public Command getCommand() {
        return getCommand(0);
    }

    @Override
    public boolean hasValue() {
        // Null and empty text both mean no picture, so the row has no value until the state holds
        // some text.
        return state.getDisplayValue() != null && !state.getDisplayValue().isEmpty();
    }
}
