package app.util;

import kotlin.Pair;

/**
 * Makes the key-value pairs that Java code hands to Kotlin's mapOf.
 */
public final class PairFactory {
    private PairFactory() {
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }
}
