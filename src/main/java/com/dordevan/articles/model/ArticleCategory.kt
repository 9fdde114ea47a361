package com.dordevan.articles.model

/**
 * An article category as the server sends it (ArticleCategoryJsonAdapter): its title ("text"), its
 * page's url, its place in the list ("order", which also tells categories apart), its slug and its
 * subcategories ("children").
 */
class ArticleCategory(
    val text: String,
    val url: String,
    val order: Int,
    val slug: String,
    val children: List<ArticleCategory>,
) {
    val title: String
        get() = text
    val id: Int
        get() = order
    val subcategories: List<ArticleCategory>
        get() = children

    /** The JSON holds no other text about a category than its url. */
    val description: String
        get() = url
}
