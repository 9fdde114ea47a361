package com.dordevan.lookuptools.data.caching;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The Continuation argument and Object return are how Kotlin suspend functions appear to Java. The
 * food and nutrient inserts are ordinary blocking calls.
 */
public interface LookupDao {
    void insertFoodLookups(List<FoodItem> foodLookups);

    void insertNutrientDetails(List<NutrientDetails> details);

    Object insertSymptomLookups(List<SymptomItem> symptomLookups, Continuation<? super Unit> continuation);

    Object getFoodLookups(Continuation<? super List<FoodItem>> continuation);

    Object getSymptomLookups(Continuation<? super List<SymptomItem>> continuation);

    Object getNutrientDetails(Continuation<? super List<NutrientDetails>> continuation);

    Object clearFoodLookups(Continuation<? super Unit> continuation);

    Object clearSymptomLookups(Continuation<? super Unit> continuation);

    Object getSymptomCount(Continuation<? super Integer> continuation);

    Object getFoodCount(Continuation<? super Integer> continuation);
}
