/*
 * Page-level callbacks used by ListCommand, TextAreaCommand and SearchCommand, plus onDone.
 */
package logpage.commands;

import com.britezo.ovia.services.logpage.utils.SearchMetaData;
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;

import java.util.List;

public interface PageListener {
    void onItemsAdded(int position, List items);

    void onTextAreaChanged(TextAreaMetaData metaData);

    void onSearchChanged(SearchMetaData metaData);

    void onDone();

    void onListAdded(int row, int column, List items);
}
