package com.dordevan.articles.viewmodel

import com.dordevan.articles.model.ArticleCategory

/**
 * Orders categories by ascending id; equal ids compare as equal.
 */
class CategoryOrderComparator : Comparator<ArticleCategory> {
    override fun compare(category: ArticleCategory, t1: ArticleCategory) =
        compareValues(category.id, t1.id)
}
