/*
 * Fixed table of body-site names to integer codes 1 through 10, and a code-to-name table built
 * from it when the class loads.
 */
package app.constants;

import app.util.PairFactory;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class BodySites {
    private BodySites() {
    }

    public static final BodySites INSTANCE = new BodySites();

    public static final Map<String, Integer> BODY_SITE_CODES = MapsKt.mapOf(
        PairFactory.of("armpit", 1),
        PairFactory.of("finger", 2),
        PairFactory.of("forehead", 3),
        PairFactory.of("mouth", 4),
        PairFactory.of("rectum", 5),
        PairFactory.of("temporal_artery", 6),
        PairFactory.of("toe", 7),
        PairFactory.of("ear", 8),
        PairFactory.of("wrist", 9),
        PairFactory.of("vagina", 10)
    );

    /**
     * Must stay below BODY_SITE_CODES, because static fields initialize in source order and an
     * earlier position would pass null.
     */
    public static final Map<Integer, String> BODY_SITE_NAMES = AppNavigator.invert(
        BODY_SITE_CODES
    );
}
