/*
 * Fixed table of meal-type names to codes 0 through 4, with unknown as 0, and a code-to-name table
 * built from it.
 */
package app.constants;

import app.util.PairFactory;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * This class defines mealType labels and values
 */
public final class MealTypes {
    private MealTypes() {
    }

    public static final MealTypes INSTANCE = new MealTypes();

    public static final Map<String, Integer> MEAL_TYPE_CODES = MapsKt.mapOf(
        PairFactory.of("unknown", 0),
        PairFactory.of("breakfast", 1),
        PairFactory.of("lunch", 2),
        PairFactory.of("dinner", 3),
        PairFactory.of("snack", 4)
    );

    /**
     * Declared after MEAL_TYPE_CODES so that map already exists when this initializer runs.
     */
    public static final Map<Integer, String> MEAL_TYPE_NAMES = AppNavigator.invert(MEAL_TYPE_CODES);
}
