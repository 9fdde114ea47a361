package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/**
 * A meter row: a count shown as a run of filled icons (the item's own icon; no custom drawable),
 * set by tapping an icon or typing the number. Its state maps the item's secondary pid to the count.
 */
public class MeterRowModel extends ChipRowController {
    private final SectionColorCategory theme;

    public MeterRowModel(List rowItems, BaseLogState state, SectionColorCategory theme) {
        super(10, rowItems, state);
        this.theme = theme;
    }

    public SectionColorCategory getTheme() {
        return theme;
    }

    /** A drawable that replaces the item's icon, -1 for none. */
    public int getIconRes() {
        return -1;
    }

    /** Whether the icons keep a gap above them. */
    public boolean isPadded() {
        return false;
    }
}
