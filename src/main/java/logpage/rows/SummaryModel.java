/*
 * Row model of view type -4 with no row items. It wraps one ChangeRecord together with the colour
 * category and remove command for its chip, and its label is the record's display value.
 */
package logpage.rows;

import logpage.commands.Command;
import logpage.model.ChangeRecord;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/** One logged entry shown as a chip under its section; removing it runs its remove command. */
public class SummaryModel extends InputRowModel {
    private final SectionColorCategory colorCategory;
    private final ChangeRecord changeRecord;
    private final Command removeCommand;

    public SummaryModel(SectionColorCategory colorCategory, ChangeRecord changeRecord, Command removeCommand) {
        // Items are null because the chip's content comes from changeRecord.
        super(-4, null);
        this.colorCategory = colorCategory;
        this.changeRecord = changeRecord;
        this.removeCommand = removeCommand;
    }

    public SectionColorCategory getColorCategory() {
        return colorCategory;
    }

    public ChangeRecord getChangeRecord() {
        return changeRecord;
    }

    public String getLabel() {
        // This may be null, since ChangeRecord's displayValue is nullable; only ChangeRecord's
        // toString falls back to value.
        return changeRecord.getDisplayValue();
    }

    public Command getRemoveCommand() {
        return removeCommand;
    }

    @Override
    public boolean hasValue() {
        // This is always true, because the row stands for an entry already logged.
        return true;
    }

    @Override
    public String toString() {
        // This shows the display value as is, printing "null" when it is unset.
        return "SummaryModel{" + changeRecord.getDisplayValue() + "}";
    }
}
