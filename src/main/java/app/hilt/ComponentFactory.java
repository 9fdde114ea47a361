/*
 * Factory that creates a ProviderPresenter from a ComponentContext.
 */
package app.hilt;

import app.tracking.ComponentContext;

public interface ComponentFactory {
    ProviderPresenter create(ComponentContext store);
}
