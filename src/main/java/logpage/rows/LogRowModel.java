package logpage.rows;

import java.util.List;

import app.logpage.BaseLogState;

import com.britezo.ovia.data.model.logpage.SectionColorCategory;

/** An input row (number or text entered through a dialog), of the block's own type. */
public class LogRowModel extends ChipRowController {
    private final String name;
    private final SectionColorCategory style;

    public LogRowModel(int type, List items, BaseLogState state, String name, SectionColorCategory style) {
        super(type, items, state);
        this.name = name;
        this.style = style;
    }

    public BaseLogState getLogState() {
        return getState();
    }

    public String getName() {
        return name;
    }

    public SectionColorCategory getStyle() {
        return style;
    }
}
