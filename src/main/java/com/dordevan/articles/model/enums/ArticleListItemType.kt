/*
 * Defines four fixed constants for article list item kinds.
 */
package com.dordevan.articles.model.enums

enum class ArticleListItemType {
    EXPAND_COLLAPSE_ALL, CATEGORY, SEE_ALL, SUBCATEGORY
}
