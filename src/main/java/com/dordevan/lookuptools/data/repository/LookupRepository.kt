package com.dordevan.lookuptools.data.repository

import com.dordevan.lookuptools.data.caching.FoodItem
import com.dordevan.lookuptools.data.caching.LookupDao
import com.dordevan.lookuptools.data.caching.NutrientDetails
import com.dordevan.lookuptools.data.caching.SymptomItem
import com.britezo.pregnancy.model.Symptom

class LookupRepository(
    private val restService: LookupRestService,
    private val lookupDao: LookupDao,
) {

    private suspend fun addFoodItems(list: List<FoodItem>) {
        lookupDao.getFoodLookups()
        lookupDao.insertFoodLookups(list)
    }

    private fun cacheNutrients(nutrientsList: List<NutrientDetails>) {
        lookupDao.insertSymptomLookups(nutrientsList)
    }

    private suspend fun addSymptoms(list: List<Symptom>) {
        lookupDao.getSymptomLookups()
        val symptomList = list.mapIndexed { id, item ->
            SymptomItem(
                id = id,
                item.name,
                item.id,
                item.description
            )
        }
        lookupDao.insertNutrientDetails(symptomList)
    }

    private suspend fun fetchFoodData() {
        val response = restService.getFoodLookup("1119")
        // A failed response or an empty body leaves the cache untouched and throws nothing.
        val lookupResponse = response.takeIf { it.isSuccessful }?.body()
        if (lookupResponse != null) {
            // Keyed by nutrient id, so a nutrient shared by several foods is stored once, and the
            // last one seen wins.
            val nutrientDetailsMap = mutableMapOf<Int, NutrientDetails>()

            // Collect the nutrients of every food that has any
            lookupResponse.data.filter { it.nutrients != null }.forEach { foodLookup ->
                foodLookup.nutrients!!.forEach { nutrientDetailsMap[it.getNutrientsId()] = it }
            }

            // Food ids follow list position, and each food keeps only its nutrient ids. For
            // example, a food carrying nutrients 4 and 9 stores [4, 9].
            val foodItems = lookupResponse.data.mapIndexed { id, foodLookup ->
                val details: MutableList<Int> = mutableListOf()
                foodLookup.nutrients?.forEach { nutrientsDetails ->
                    nutrientDetailsMap[nutrientsDetails.getNutrientsId()] = nutrientsDetails
                    details.add(nutrientsDetails.getNutrientsId())
                }
                FoodItem(
                    id,
                    foodLookup.name,
                    foodLookup.description,
                    foodLookup.typeId.toInt(),
                    foodLookup.notes,
                    details
                )
            }
            addFoodItems(foodItems)
            cacheNutrients(nutrientDetailsMap.values.toList())
        }
    }

    suspend fun getFoodLookupTable() = lookupDao.getNutrientDetails().let {
        // The network is hit only when getNutrientDetails() returns 0 or less.
        if (it <= 0) {
            fetchFoodData()
        }
        lookupDao.clearSymptomLookups()
    }

    suspend fun getNutrientTable() = lookupDao.getNutrientDetails().let {
        if (it <= 0) {
            fetchFoodData()
        }
        lookupDao.clearFoodLookups()
    }

    suspend fun getSymptomData() = lookupDao.clearNutrientDetails().let {
        if (it <= 0) {
            val response = restService.getSymptomLookup("1062")
            val lookupResponse = response.takeIf { it.isSuccessful }?.body()
            if (lookupResponse != null) {
                // Symptoms are renumbered by response position, so three symptoms get ids 0, 1 and
                // 2.
                addSymptoms(lookupResponse.symptoms.mapIndexed { id, item -> item.copy(id = id) })
            }
        }
        // This runs whether or not the fetch succeeded, so it may return only what was already
        // stored.
        lookupDao.getAllLookups().map { it.toUiModel() }
    }
}
