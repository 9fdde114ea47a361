package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;
import logpage.commands.Command;

import com.britezo.ovia.data.model.logpage.ButtonRowItem;

/**
 * A row of chips, one a button item, each with its own command (set in item order). The hint shows
 * only on rows that are not about the time the data applies to.
 */
public class ChipRowModel extends ChipRowController {
    private final boolean applicationTime;

    public ChipRowModel(List rowItems, BaseLogState state, boolean applicationTime) {
        super(5, rowItems, state);
        this.applicationTime = applicationTime;
    }

    public List<ButtonRowItem> getServerModel() {
        return (List<ButtonRowItem>) getItems();
    }

    public Command commandAt(int index) {
        return getCommand(index);
    }

    public boolean getHideHint() {
        return applicationTime;
    }
}
