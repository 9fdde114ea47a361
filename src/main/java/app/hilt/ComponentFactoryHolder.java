/*
 * Static setter that writes a ComponentFactory into a ProviderFragment's presenterFactory field.
 */
package app.hilt;

public abstract class ComponentFactoryHolder {
    public static void setComponentFactory(ProviderFragment fragment, ComponentFactory factory) {
        fragment.presenterFactory = factory;
    }
}
