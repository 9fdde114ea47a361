/*
 * Builds a service's component on the first generatedComponent call and returns the stored one
 * afterwards. Creation requires the service's application to be a GeneratedComponentManager;
 * otherwise checkState throws, naming the application's class. The component builder comes from
 * the application's entry point and receives the service before build.
 */
package pelveza;

import android.app.Application;
import android.app.Service;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public final class ServiceComponentManager implements GeneratedComponentManager<Object> {
    private final Service service;
    private Object component;

    public ServiceComponentManager(Service service) {
        this.service = service;
    }

    @Override
    public Object generatedComponent() {
        // Unlike the fragment and activity managers, this check uses no lock or volatile field.
        if (this.component == null) {
            this.component = this.createComponent();
        }

        return this.component;
    }

    private Object createComponent() {
        Application app = this.service.getApplication();
        Preconditions.checkState(app instanceof GeneratedComponentManager, "Hilt service must be attached to an @HiltAndroidApp Application. Found: %s", app.getClass());
        return EntryPoints.get(app, ServiceComponentManager.ServiceComponentEntryPoint.class).getServiceComponentBuilder().service(this.service).build();
    }

    public interface ServiceComponentEntryPoint {
        ServiceComponentBuilder getServiceComponentBuilder();
    }
}
