/*
 * Declares a dispose hook and a factory that builds one from an ImageTarget and a j_2 request,
 * with ImageRequestDisposable.Factory as the default.
 */
package app.imageloader;

import coil.request.j_2;

public interface Disposable {

    void dispose();

    interface DisposableFactory {

        final class Singleton {
            static final Singleton INSTANCE = new Singleton();

            private Singleton() {
            }
        }

        Singleton HOLDER = Singleton.INSTANCE;

        static final DisposableFactory DEFAULT_FACTORY = new ImageRequestDisposable.Factory();

        Disposable create(ImageTarget target, j_2 request);

    }
}
