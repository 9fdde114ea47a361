package app.lazy;

/**
 * Written for the build (missing in the first commit): the block a {@link LazyValue} runs to
 * compute its value; it may answer null, in which case LazyValue asks again on the next get.
 */
public interface ValueSupplier {
    Object get();
}
