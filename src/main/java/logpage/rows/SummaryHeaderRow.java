package logpage.rows;

import host.ValueHost;

/** The title over a section's logged entries; it shows the state's value next to its title. */
public class SummaryHeaderRow extends InputRowModel implements ValueHost {
    private final String title;
    private String value = "";

    public SummaryHeaderRow(String title) {
        super(4, null);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void onValueChanged(String value) {
        this.value = value;
    }
}
