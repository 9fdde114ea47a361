package messaging;

import com.britezo.ovia.services.fcm.OviaFirebaseMessagingService;

/**
 * The injector of the app's push service: InjectedFirebaseMessagingService casts its service
 * component to this type, so that component must implement it.
 */
public interface FirebaseMessagingInjector {

    void inject(OviaFirebaseMessagingService service);
}
