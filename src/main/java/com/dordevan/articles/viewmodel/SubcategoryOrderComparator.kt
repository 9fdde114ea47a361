/*
 * Orders subcategories by ascending id alone, and the view model builds one of these per parent
 * category to sort that category's subcategories.
 */
package com.dordevan.articles.viewmodel

import com.dordevan.articles.model.ArticleCategory

class SubcategoryOrderComparator(private val parentCategory: ArticleCategory) :
    Comparator<ArticleCategory> {
    override fun compare(first: ArticleCategory, second: ArticleCategory) =
        compareValues(first.id, second.id)
}
