package logpage.rows;

import java.util.List;

import com.britezo.ovia.data.model.logpage.RowItem;

/** A line of text in a section: given, or the first row item's primary text. */
public class SectionTextRow extends InputRowModel {
    private final String text;

    public SectionTextRow(String text) {
        super(1, null);
        this.text = text;
    }

    public SectionTextRow(List rowItems) {
        super(1, rowItems);
        this.text = rowItems.isEmpty() ? "" : ((RowItem) rowItems.get(0)).getPrimaryText();
    }

    public String getText() {
        return text;
    }
}
