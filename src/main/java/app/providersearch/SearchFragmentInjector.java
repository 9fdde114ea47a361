package app.providersearch;

/**
 * Hands the provider search screen its presenter factory: the fragment component implements it and
 * SearchFragment calls it once, when it is first attached.
 */
public interface SearchFragmentInjector {
    void injectSearchFragment(SearchFragment fragment);
}
