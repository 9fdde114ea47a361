/*
 * Serves food items and nutrient details from a local lookup database, downloading and caching
 * them first when no food items are stored. Both public getters check the stored food item count,
 * call fetchFoodData when it is zero or less, then read from the DAO. The fetch builds a nutrient
 * map keyed by id and a food table whose rows list their nutrient ids. It then replaces all stored
 * food items and inserts the nutrients.
 */
package com.britezo.pregnancy.services.network

import android.content.Context
import com.britezo.pregnancy.model.FoodLookupResponse
import com.britezo.pregnancy.services.caching.FoodItem
import com.britezo.pregnancy.services.caching.FoodLookupDataObject
import com.britezo.pregnancy.services.caching.LookupDatabase
import com.britezo.pregnancy.services.caching.NutrientDetails
import dao.LookupDao

class LookupRepository(
    context: Context,
    private val restService: PregnancyNetworkService
) {

    private var lookupDao: LookupDao

    init {
        val lookupDb = LookupDatabase.getInstance(context)

        // Throws if getInstance returns null, so the repository cannot be built without a
        // database.
        lookupDao = lookupDb!!.lookupDao
    }

    private suspend fun addFoodItems(lookupTable: List<FoodItem>) {
        lookupDao.deleteAllFoodItems()
        lookupDao.insertFoodItems(lookupTable)
    }

    private fun storeFoodItems(nutrientTable: List<NutrientDetails>) {
        lookupDao.insertNutrientDetails(nutrientTable)
    }

    // Downloads the food lookup data and caches the food items and their nutrient details.
    private suspend fun fetchFoodData() {
        val resp = restService.getFoodLookup("1119")
        if (resp.isSuccessful && resp.body() != null) {
            val foodData: FoodLookupResponse? = resp.body()
            // Keying by nutrientsId stores a nutrient shared by several foods only once, and the
            // last one seen wins.
            val nutrientMap: MutableMap<Int, NutrientDetails> =
                mutableMapOf()

            foodData!!.run {
                foodItems.filter { it.details != null }.forEach { foodItem: FoodLookupDataObject ->
                    foodItem.details!!.forEach {
                        nutrientMap[it.nutrientsId] = it
                    }
                }
                // Each row's id is its position in the response, so the first food gets 0 and the
                // second gets 1.
                val lookupTable = foodItems.mapIndexed { index, foodItem ->
                    val nutrientIds = mutableListOf<Int>()
                    foodItem.details?.forEach {
                        nutrientIds.add(it.nutrientsId)
                        nutrientMap[it.nutrientsId] = it
                    }
                    FoodItem(
                        index,
                        foodItem.type,
                        foodItem.name,
                        foodItem.category.toInt(),
                        foodItem.categoryText,
                        nutrientIds
                    )
                }

                addFoodItems(lookupTable)
                storeFoodItems(nutrientMap.values.toList())
            }
        }
    }

    suspend fun getFoodLookupTable(): List<FoodItem> {
        if (lookupDao.countFoodItems() <= 0) {
            fetchFoodData()
        }
        return lookupDao.getFoodItems()
    }

    suspend fun getNutrientTable(): List<NutrientDetails> {
        // Checks the food item count rather than the nutrient count, so nutrients are only fetched
        // together with foods.
        if (lookupDao.countFoodItems() <= 0) {
            fetchFoodData()
        }
        return lookupDao.getNutrients()
    }

    companion object
}
