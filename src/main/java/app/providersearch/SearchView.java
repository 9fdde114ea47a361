package app.providersearch;

import android.net.Uri;

import app.provider.presenter.ProviderView;
import com.britezo.ovia.ui.utils.ProgressShowToggle;

/**
 * The provider search screen as SearchPresenter drives it: the search input and its clear button,
 * the result count, the progress state and the links it opens.
 */
public interface SearchView extends ProviderView {
    void setClearButtonVisible(boolean isVisible);

    void clearSearchText();

    String getSearchText();

    void showSearchResultCount(int numResults);

    void onProgressStateChanged(ProgressShowToggle.State state);

    void openDeeplink(Uri deeplink);

    void openProviderLocations(Uri providerLocationsDeeplink);

    void finishWithResult();

    /** A saved provider ends the search with a result. */
    @Override
    default void onProviderSaved() {
        finishWithResult();
    }

    /** The links the search opens are a provider's locations. */
    @Override
    default void openUri(Uri uri) {
        openProviderLocations(uri);
    }
}
