/*
 * Serves the food, nutrient and symptom lookup tables from the DAO, and fetches from the REST
 * service only when the cached count is zero or less. Food and nutrient data come from one shared
 * fetch, so either getter fills both tables, while symptoms have their own fetch. Each refill
 * clears the old rows before inserting, and list positions become the row ids. A failed response
 * or one with no body writes nothing, and the getter returns what the DAO already holds.
 * Exceptions from the REST service are not caught here.
 */
package com.dordevan.lookuptools.data.repository

import com.dordevan.lookuptools.data.caching.FoodItem
import com.dordevan.lookuptools.data.caching.LookupDao
import com.dordevan.lookuptools.data.caching.NutrientDetails
import com.dordevan.lookuptools.data.caching.SymptomItem
import com.britezo.pregnancy.model.Symptom
import food.ui.SymptomUiModel

class LookupRepository(
    private val restService: LookupRestService,
    private val lookupDao: LookupDao,
) {

    private suspend fun addFoodItems(list: List<FoodItem>) {
        lookupDao.clearFoodLookups()
        lookupDao.insertFoodLookups(list)
    }

    private fun cacheNutrients(nutrientsList: List<NutrientDetails>) {
        lookupDao.insertNutrientDetails(nutrientsList)
    }

    private suspend fun addSymptoms(list: List<Symptom>) {
        lookupDao.clearSymptomLookups()
        // The first symptom gets id 0, the second id 1, and so on.
        val symptomList = list.mapIndexed { id, item ->
            SymptomItem(
                id = id,
                item.id,
                item.text,
                item.url
            )
        }
        lookupDao.insertSymptomLookups(symptomList)
    }

    private suspend fun fetchFoodData() {
        val response = restService.getFoodLookup("1119")
        val lookupResponse = response.takeIf { it.isSuccessful }?.body()
        if (lookupResponse != null) {
            val nutrientDetailsMap = mutableMapOf<Int, NutrientDetails>()

            // Collect the nutrients of every food that has any
            lookupResponse.foodItems.filter { it.details != null }.forEach { foodLookup ->
                foodLookup.details!!.forEach { nutrientDetailsMap[it.nutrientsId] = it }
            }

            // Each FoodItem stores only its nutrient ids. The full details go to the nutrient
            // table with one entry per id.
            val foodItems = lookupResponse.foodItems.mapIndexed { id, foodLookup ->
                val details: MutableList<Int> = mutableListOf()
                foodLookup.details?.forEach { nutrientsDetails ->
                    nutrientDetailsMap[nutrientsDetails.nutrientsId] = nutrientsDetails
                    details.add(nutrientsDetails.nutrientsId)
                }
                FoodItem(
                    id,
                    foodLookup.type,
                    foodLookup.name,
                    foodLookup.category.toInt(),
                    foodLookup.categoryText,
                    details
                )
            }
            addFoodItems(foodItems)
            cacheNutrients(nutrientDetailsMap.values.toList())
        }
    }

    suspend fun getFoodLookupTable() = lookupDao.getFoodCount().let {
        // The network is hit only when getFoodCount() returns 0 or less.
        if (it <= 0) {
            fetchFoodData()
        }
        lookupDao.getFoodLookups()
    }

    /**
     * Whether to fetch depends on the food count, not the nutrient count, so a filled food table
     * with no nutrients is not refetched.
     */
    suspend fun getNutrientTable() = lookupDao.getFoodCount().let {
        if (it <= 0) {
            fetchFoodData()
        }
        lookupDao.getNutrientDetails()
    }

    suspend fun getSymptomData() = lookupDao.getSymptomCount().let {
        if (it <= 0) {
            val response = restService.getSymptomLookup("1062")
            val lookupResponse = response.takeIf { it.isSuccessful }?.body()
            if (lookupResponse != null) {
                // Server ids are replaced by list positions, so three symptoms get ids 0, 1 and 2.
                addSymptoms(lookupResponse.symptoms.mapIndexed { id, item -> item.copy(id = id) })
            }
        }
        lookupDao.getSymptomLookups().map { SymptomUiModel(it.name, it.value) }
    }
}
