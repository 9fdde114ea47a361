package actor;

import com.britezo.ovia.ui.utils.ProgressShowToggle;

/**
 * A screen driven by a presenter (see {@link app.tracking.Presenter}): it shows the progress state
 * the presenter sets, and a general error when the presenter's request fails.
 */
public interface ActorView {
    void showGeneralError();

    void setProgressState(ProgressShowToggle.State state);
}
