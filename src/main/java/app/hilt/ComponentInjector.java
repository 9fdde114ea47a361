/*
 * Performs member injection into a ProviderFragment.
 */
package app.hilt;

public interface ComponentInjector {
    void inject(ProviderFragment fragment);
}
