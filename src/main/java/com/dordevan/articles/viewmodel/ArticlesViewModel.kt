/*
 * Loads article categories from the repository and flattens them into one list of rows: an
 * expand/collapse-all header, then for each category a category row, a see-all row and its
 * subcategory rows. That list is published as screen content. A parallel list of Boolean flags,
 * one per row and matched by index, is exposed as expandedState and can be toggled per section or
 * all at once. If the saved state holds a slug, the matching row's section is toggled, and a
 * scroll to that row's index is published through scrollState until the UI calls resetScroll.
 */
package com.dordevan.articles.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.content.PersistentCollections
import com.dordevan.articles.model.enums.ArticleListItemType
import com.dordevan.articles.remote.ArticlesRepository
import com.britezo.ovia.viewmodel.AbstractViewModel
import com.britezo.ovia.viewmodel.ScreenState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ArticlesViewModel(
    private val repository: ArticlesRepository,
    private val savedStateHandle: SavedStateHandle
) : AbstractViewModel() {

    /**
     * This list is rebuilt on each load, and its indices line up with expandedFlags, which
     * toggleSection relies on.
     */
    private lateinit var list: MutableList<ArticleListItem>

    private val expandedFlags = MutableStateFlow(listOf<Boolean>())
    val expandedState: StateFlow<List<Boolean>>
        get() = expandedFlags

    // first: whether a scroll is pending, second: index of the item to scroll to
    private val scrollRequest = MutableStateFlow(Pair(false, -1))
    val scrollState: StateFlow<Pair<Boolean, Int>>
        get() = scrollRequest

    fun resetScroll() {
        scrollRequest.value = Pair(false, -1)
    }

    init {
        loadArticleCategories()
    }

    fun loadArticleCategories() {
        list = mutableListOf()
        viewModelScope.launch {
            safeNetworkCall {
                val articleCategoryResponse = repository.getArticleCategories()
                // On error the screen shows the error state, the freshly reset list stays empty,
                // and the flags are left unchanged.
                if (articleCategoryResponse.hasError()) {
                    mutableState.value = ScreenState.ErrorState(articleCategoryResponse.restError!!)
                    return@safeNetworkCall
                }

                // The header sits at index 0, so the first category row is at index 1.
                list.add(ArticleListItem(type = ArticleListItemType.EXPAND_COLLAPSE_ALL))

                articleCategoryResponse.data
                    .sortedWith(CategoryOrderComparator())
                    .forEach { category ->
                        list.add(ArticleListItem(type = ArticleListItemType.CATEGORY, label = category.title, id = category.id, slug = category.slug, description = category.description))
                        list.add(ArticleListItem(type = ArticleListItemType.SEE_ALL, label = category.title, id = category.id, slug = category.slug, description = category.description))

                        // subcategory rows carry the parent's id so they toggle with its section
                        category.subcategories
                            .sortedWith(SubcategoryOrderComparator(category))
                            .forEach { subCategory ->
                                list.add(ArticleListItem(type = ArticleListItemType.SUBCATEGORY, label = subCategory.title, id = category.id, slug = subCategory.slug, description = subCategory.description))
                            }
                    }

                mutableState.value = ScreenState.ContentState(ArticlesViewState(PersistentCollections.toPersistentList(list)))
                // Every row starts flagged true, with exactly one flag per row.
                expandedFlags.value = list.map { true }.toMutableList()

                if (savedStateHandle.contains("slug")) {
                    val slug = savedStateHandle.get<String>("slug")
                    val index = list.indexOfFirst { it.slug == slug }
                    if (index != -1) {
                        // This flips every row in the matched item's section. For example, a slug
                        // at index 4 whose row has id 7 flips all rows with id 7.
                        toggleSection(list[index].id)
                        scrollRequest.value = Pair(true, index)
                    }
                }
            }
        }
    }

    /**
     * Flips the flag of each row whose id equals section. Because subcategory rows share the
     * parent's id, the whole section flips together.
     */
    fun toggleSection(section: Int) {
        list.forEachIndexed { index, articleListItem ->
            if (articleListItem.id == section) {
                val flags = expandedFlags.value.toMutableList()
                flags[index] = !flags[index]
                expandedFlags.value = flags
            }
        }
    }

    fun setAllExpanded(isAllCollapsed: Boolean) {
        // Passing true sets every flag to false, and passing false sets every flag to true.
        expandedFlags.value = expandedFlags.value.map { !isAllCollapsed }
    }
}
