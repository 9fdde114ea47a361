package logpage.rows;

import java.util.List;

import com.britezo.ovia.data.model.logpage.SectionRowItem;

/** A section's header: its one item holds the title, icon, colours and info dialog. */
public class SectionHeaderRow extends InputRowModel {
    public SectionHeaderRow(List<SectionRowItem> headerData) {
        super(255, headerData);
    }

    @Override
    public List<SectionRowItem> getItems() {
        return (List<SectionRowItem>) super.getItems();
    }
}
