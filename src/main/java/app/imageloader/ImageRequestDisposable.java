/*
 * Wraps a target and a j_2 request; dispose forwards to the target according to the request's
 * runtime type, and Factory builds these wrappers.
 */
package app.imageloader;

import coil.request.e_2;
import coil.request.j_2;
import coil.request.q_2;

/**
 * Passes the drawable of a finished result directly to its [ImageTarget].
 */
public final class ImageRequestDisposable implements Disposable {

    private final ImageTarget target;
    private final j_2 request;

    public ImageRequestDisposable(final ImageTarget target, final j_2 request) {
        this.target = target;
        this.request = request;
    }

    /**
     * A q_2 request sends its a() value to onSuccess, an e_2 request sends a() to onError, and any
     * other type does nothing.
     */
    @Override
    public void dispose() {
        final j_2 request = this.request;
        if (request instanceof q_2) {
            target.onSuccess(((q_2)request).a());
        } else if (request instanceof e_2) {
            target.onError(request.a());
        }
    }

    public static final class Factory implements DisposableFactory {
        @Override
        public Disposable create(final ImageTarget target, final j_2 request) {
            return new ImageRequestDisposable(target, request);
        }

        /**
         * Every Factory equals every other, which matches a hash taken from the class itself.
         */
        @Override
        public boolean equals(final Object o) {
            return o instanceof Factory;
        }

        @Override
        public int hashCode() {
            return Factory.class.hashCode();
        }
    }

}
