package logpage.rows;

import java.util.List;

import com.britezo.ovia.data.model.logpage.RowItem;

/** Text made of the row items' primary texts, one a line; the row hides when it is empty. */
public class ListRowContent extends InputRowModel {
    private final String text;

    public ListRowContent(List rowItems) {
        super(2, rowItems);
        StringBuilder lines = new StringBuilder();
        for (Object item : rowItems) {
            String line = ((RowItem) item).getPrimaryText();
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (lines.length() > 0) {
                lines.append('\n');
            }
            lines.append(line);
        }
        text = lines.toString();
    }

    public String getText() {
        return text;
    }
}
