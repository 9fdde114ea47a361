/*
 * Loads the food and nutrient tables, sorts foods by locale-aware name and groups them by first
 * letter. It publishes them as UI state with a letter index and per-letter row ranges. Search,
 * reset and selection then replace uiState with filtered content, a no-results state or a detail
 * state, all reusing the data built by loadFromDB.
 */
package com.britezo.pregnancy.ui.fragment

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import com.britezo.ovia.viewmodel.UiState
import com.britezo.pregnancy.model.AlphaIndex
import com.britezo.pregnancy.services.caching.FoodItem
import com.britezo.pregnancy.services.caching.NutrientItem
import com.britezo.pregnancy.services.network.LookupRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.s0_2
import uimodel.FoodItemUiModel
import java.text.Collator
import java.util.Locale

/**
 * Loading starts in init, so uiState is Loading until the background work finishes. filterFoods
 * and showUnfiltered show an empty list if called before then.
 */
class FoodLookupViewModel(private val repository: LookupRepository) : AbstractViewModel() {

    private var allFoods: Map<Char, List<FoodItemUiModel>> = emptyMap()
    private var alphaIndexes: List<AlphaIndex> = emptyList()
    /**
     * Stays uninitialised until a load yields at least one letter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentAlphaIndex: AlphaIndex
    /**
     * For each letter, holds (header row, row of its last food) in a flat list where each letter
     * has one header row before its foods.
     */
    private var letterOffsets = LinkedHashMap<Char, Pair<Int, Int>>()
    /**
     * Held as Compose state so composition readers see the values written by setScrollOffset and
     * setScrollIndex.
     */
    private val scrollOffset = mutableStateOf(0)
    private val scrollIndex = mutableStateOf(0)

    init {
        loadFromDB()
        // screenState reports success at once, separately from uiState and the background load.
        screenState.value = ScreenState.Success(FoodLookupScreen)
    }

    fun getScrollOffset(): Int = scrollOffset.value

    fun getScrollIndex(): Int = scrollIndex.value

    fun loadFromDB() {
        uiState.value = UiState.Loading
        viewModelScope.launch(s0_2.b()) {
            executeRequest {
                val details = repository.getFoodLookupTable()
                val nutrients = repository.getNutrientTable()
                // A default-locale Collator orders names by language rules rather than by raw
                // character codes.
                val collator = Collator.getInstance(Locale.getDefault())
                val sortedDetails = details.sortedWith(
                    Comparator { a, b ->
                        collator.compare(a.name, b.name)
                    }
                )
                // groupBy keeps first-seen order, so the letters and each letter's foods stay in
                // collator order; the key is the name's first character as written, case included.
                val foods = sortedDetails.toUiModels(nutrients).groupBy { it.name[0] }
                allFoods = foods
                // An empty table is reported as an error, and no index or offsets are built.
                if (allFoods.isEmpty()) {
                    uiState.value = UiState.Error(RestError(null))
                } else {
                    var count = 0
                    val index = mutableListOf<AlphaIndex>()
                    allFoods.keys.forEach {
                        index.add(AlphaIndex(it, count))
                        val foodCount = allFoods[it]?.size ?: 0
                        // Example: A with 3 foods and then B with 2 gives A=(0,3) and B=(4,6),
                        // with index rows 0 and 4.
                        letterOffsets[it] = count to foodCount + count
                        ++count // for the header
                        count += foodCount
                    }
                    alphaIndexes = index.toList()
                    // first() cannot fail here because the empty case is handled above.
                    val firstIndex = alphaIndexes.first()
                    firstIndex.setSelected(true)
                    currentAlphaIndex = firstIndex
                    uiState.value = UiState.Success(
                        FoodLookupContent(allFoods, alphaIndexes, letterOffsets)
                    )
                }
            }
        }
    }

    private fun List<FoodItem>.toUiModels(nutrients: List<NutrientItem>) = map {
        it.toUiModel(nutrients)
    }

    /**
     * compareValues uses natural String order, which is case-sensitive and ignores the locale
     * Collator used when loading.
     */
    private class ByName : Comparator<FoodItemUiModel> {
        override fun compare(a: FoodItemUiModel, b: FoodItemUiModel): Int {
            return compareValues(a.name, b.name)
        }
    }

    fun filterFoods(searchQuery: String) {
        if (searchQuery == "") {
            uiState.value = UiState.Success(FoodLookupContent(allFoods, alphaIndexes, letterOffsets))
        } else {
            val filtered = mutableMapOf<Char, List<FoodItemUiModel>>()
            allFoods.forEach { entry ->
                val items = entry.value.filter {
                    // Case-insensitive substring match against the name.
                    it.name.contains(searchQuery, true)
                }
                if (items.isNotEmpty()) {
                    filtered[entry.key] = items.sortedWith(ByName())
                }
            }

            if (filtered.isEmpty()) {
                uiState.value = UiState.Success(NoResults)
            } else {
                // Filtered results carry no alpha index list.
                uiState.value = UiState.Success(FoodLookupContent(filtered, emptyList(), letterOffsets))
            }
        }
    }

    fun setScrollOffset(offset: Int) {
        scrollOffset.value = offset
    }

    fun setScrollIndex(index: Int) {
        scrollIndex.value = index
    }

    fun showUnfiltered() {
        uiState.value = UiState.Success(FoodLookupContent(allFoods, alphaIndexes, letterOffsets))
    }

    fun selectFood(foodItem: FoodItemUiModel) {
        uiState.value = UiState.Success(FoodDetail(foodItem))
    }
}
