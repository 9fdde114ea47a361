package app.tracking;

import com.britezo.ovia.domain.model.OviaActor;

/**
 * The logic behind a screen built from server-made elements: the screen starts it when its view
 * is made and stops it when the view goes; an action the user takes is reported to analytics.
 */
public interface Presenter {
    void start();

    void stop();

    default void trackActor(OviaActor actor) {
        ActorAnalytics.INSTANCE.trackActorEvent(actor, null, null);
    }
}
