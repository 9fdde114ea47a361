package com.dordevan.lookuptools.viewmodel

import app.medication.AlphaIndexItem
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.viewModelScope
import com.dordevan.lookuptools.data.caching.FoodItem
import com.dordevan.lookuptools.data.repository.LookupRepository
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.DialogState
import com.britezo.ovia.viewmodel.ScreenState
import java.text.Collator
import java.util.Locale
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import food.ui.FoodItemUi

class FoodLookupViewModel(private val repository: LookupRepository) :
    AbstractViewModel() {

    /**
     * Set when loadFromDB finishes, and empty until then.
     */
    private var allFoods: PersistentMap<Char, List<FoodItemUi>> = persistentMapOf()
    private var alphaIndexes: PersistentList<AlphaIndexItem> = persistentListOf()
    /**
     * Compose state, so the scroll position survives recomposition for as long as the view model
     * lives.
     */
    private val alphaScrollIndex = mutableIntStateOf(0)
    private val scrollOffset = mutableIntStateOf(0)
    private var indexRanges = LinkedHashMap<Char, Pair<Int, Int>>()
    lateinit var currentAlphaIndex: AlphaIndexItem

    init {
        // Loading starts in the background while the about dialog below shows right away.
        loadFromDB()
        mutableProgress.value = DialogState.AboutDialogShown(IconAction.Food)
    }
    
    /**
     * Maps cached food items to FoodItemUi models
     */
    private fun mapToUiModels(
        foodItems: List<FoodItem>,
        nutrients: List<com.dordevan.lookuptools.data.caching.NutrientDetails>
    ): List<FoodItemUi> {
        return foodItems.map { it.toUiModel(nutrients) }
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset.intValue = offset
    }

    fun setAlphaScrollIndex(index: Int) {
        alphaScrollIndex.intValue = index
    }

    fun showAllFoods() {
        mutableState.value = ScreenState.ContentState(
            FoodItems(
                allFoods,
                alphaIndexes,
                indexRanges.toPersistentMap()
            )
        )
    }

    fun showFoodDetail(foodItem: FoodItemUi) {
        mutableState.value = ScreenState.ContentState(FoodDetailState(foodItem))
    }

    fun getScrollOffset(): Int {
        return scrollOffset.intValue
    }

    fun getAlphaScrollIndex(): Int {
        return alphaScrollIndex.intValue
    }

    fun loadFromDB() {
        viewModelScope.safeLaunch(Dispatchers.IO) {
            // Use repository to load foods and nutrients
            val foods = repository.getFoodLookupTable()
            val nutrients = repository.getNutrientTable()
            
            // Sort the food items by name using locale-aware comparison
            val collator = Collator.getInstance(Locale.getDefault())
            val sortedFoodItems = foods.sortedWith(compareBy(collator) { it.name })
            
            // Create a list of UI models for the food items
            val foodItemUis = mapToUiModels(sortedFoodItems, nutrients)
            
            // Create a map of first letters to lists of food items
            val mapOfFoodLetterItems = mutableMapOf<Char, MutableList<FoodItemUi>>()
            
            // Group food items by first letter
            foodItemUis.forEach { foodItemUi ->
                val foodLetter = foodItemUi.name[0] // Get the first letter of the food item name
                
                if (foodLetter in mapOfFoodLetterItems) {
                    mapOfFoodLetterItems[foodLetter]!!.add(foodItemUi)
                } else {
                    mapOfFoodLetterItems[foodLetter] = mutableListOf(foodItemUi)
                }
            }
            
            withContext(Dispatchers.Main) {
            // The map is built from an insertion-ordered map, and this conversion keeps that
            // order, which the index loop below relies on.
            allFoods = mapOfFoodLetterItems.toPersistentMap()

            // Show an error if no foods were found
            if (allFoods.isEmpty()) {
                // On an empty result currentAlphaIndex stays uninitialized.
                mutableState.value = ScreenState.ErrorState(RestError(null))
                return@withContext
            }

            // Create alpha index items
            var currentIndex = 0
            val alphaIndexesList = mutableListOf<AlphaIndexItem>()
            
            // Create alpha index items for each letter group and record each group's index range
            allFoods.keys.forEach { foodGroup ->
                alphaIndexesList.add(AlphaIndexItem(foodGroup, currentIndex))
                val sizeOfFoodsList = allFoods[foodGroup]?.size ?: 0
                indexRanges[foodGroup] = Pair(currentIndex, currentIndex + sizeOfFoodsList)
                // The extra 1 leaves one position per group beyond its items, so with A holding 3
                // foods and B holding 2, A gets (0, 3) and B starts at 4 with (4, 6).
                currentIndex += sizeOfFoodsList + 1
            }
            
            alphaIndexes = alphaIndexesList.toPersistentList()
            
            // Set the first alphabetical index to be selected by default
            val firstAlphaIndex = alphaIndexes.first()
            // This sets the flag on the item itself, so the instance held in alphaIndexes shows as
            // selected too.
            firstAlphaIndex.selected = true
            currentAlphaIndex = firstAlphaIndex
            
            // Set the content state with the loaded data
            mutableState.value = ScreenState.ContentState(
                FoodItems(
                    allFoods,
                    alphaIndexes,
                    indexRanges.toPersistentMap()
                )
            )
            }
        }
    }

    fun filterFoods(searchQuery: String) {
        // Only an exactly empty query restores the full list, and whitespace is matched literally.
        if (searchQuery == "") {
            showAllFoods()
        } else {
            // Filter food items based on the search query
            val filteredFoods = mutableMapOf<Char, List<FoodItemUi>>()
            allFoods.forEach { (foodLetter, foodItems) ->
                val filteredItems = foodItems.filter {
                    it.name.contains(searchQuery, ignoreCase = true)
                }
                
                if (filteredItems.isNotEmpty()) {
                    // Plain string order is used here, not the collator, so filtered results can
                    // order differently from the full list.
                    filteredFoods[foodLetter] = filteredItems.sortedBy { it.name }
                }
            }
            
            if (filteredFoods.isEmpty()) {
                mutableState.value = ScreenState.ContentState(FoodEmptyState)
            } else {
                mutableState.value = ScreenState.ContentState(
                    FoodItems(
                        filteredFoods.toPersistentMap(),
                        persistentListOf(),
                        indexRanges.toPersistentMap()
                    )
                )
            }
        }
    }
}
