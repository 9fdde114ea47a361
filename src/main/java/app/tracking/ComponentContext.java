package app.tracking;

import com.britezo.layoutapi.presentation.viewmodel.ItemModel;
import com.britezo.ovia.ui.utils.ProgressShowToggle;

import java.util.List;

/**
 * What a presenter can do to its screen: show the rows, the header text and the progress state.
 */
public interface ComponentContext {
    void showItems(List<? extends ItemModel> items);

    void setHeaderText(String text);

    void setProgressState(ProgressShowToggle.State state);
}
