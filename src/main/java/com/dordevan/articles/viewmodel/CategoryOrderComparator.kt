/*
 * Orders article categories by ascending id, and the view model sorts top-level categories with
 * it.
 */
package com.dordevan.articles.viewmodel

import com.dordevan.articles.model.ArticleCategory

class CategoryOrderComparator : Comparator<ArticleCategory> {
    override fun compare(first: ArticleCategory, second: ArticleCategory) =
        compareValues(first.id, second.id)
}
