package com.dordevan.lookuptools.data.caching;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * The Continuation argument and Object return are how Kotlin suspend functions appear to Java. The
 * two food and symptom inserts are ordinary blocking calls.
 */
public interface LookupDao {
    void insertFoodLookups(List foodLookups);

    void insertSymptomLookups(List symptomLookups);

    Object insertNutrientDetails(List details, Continuation continuation);

    Object getFoodLookups(Continuation continuation);

    Object getSymptomLookups(Continuation continuation);

    Object getNutrientDetails(Continuation continuation);

    Object clearFoodLookups(Continuation continuation);

    Object clearSymptomLookups(Continuation continuation);

    Object clearNutrientDetails(Continuation continuation);

    Object getAllLookups(Continuation continuation);
}
