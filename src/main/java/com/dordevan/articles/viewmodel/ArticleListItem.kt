package com.dordevan.articles.viewmodel

import com.dordevan.articles.model.enums.ArticleListItemType
import com.britezo.ovia.viewmodel.ViewState
import kotlinx.collections.immutable.PersistentList

/**
 * One row of the articles list: a category, its "see all" row, a subcategory, or the
 * expand/collapse-all control (which has only its type). id is the section the row belongs to
 * (its category's id), and description holds the page url of the category.
 */
class ArticleListItem(
    val type: ArticleListItemType,
    val label: String = "",
    val id: Int = -1,
    val slug: String = "",
    val description: String = "",
) {
    val categoryName: String
        get() = label
    val sectionIndex: Int
        get() = id
    val url: String
        get() = description
}

/** The articles screen's content: its rows in order. */
class ArticlesViewState(val items: PersistentList<ArticleListItem>) : ViewState
