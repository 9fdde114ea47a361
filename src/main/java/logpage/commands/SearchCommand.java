/*
 * Passes search metadata to the page listener. Row and column come from the metadata's section and
 * block ids, read at construction, so a null metaData fails there.
 */
package logpage.commands;

import com.britezo.ovia.services.logpage.utils.SearchMetaData;

public class SearchCommand extends Command {

    private PageListener listener;
    private SearchMetaData metaData;

    public SearchCommand(SearchMetaData metaData, PageListener listener) {
        super(metaData.getSectionId(), metaData.getBlockId());
        this.listener = listener;
        this.metaData = metaData;
    }

    @Override
    public void execute() {
        listener.onSearchChanged(metaData);
    }
}
