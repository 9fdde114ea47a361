package com.britezo.ovia.model

/**
 * Written for the build (missing in the first commit): an article category built by
 * OviaRestService.getArticleCategories from properties 1042 (titles) and 1064 (images).
 */
class ArticleCategory(val type: Int) : java.io.Serializable {
    var title: String? = null

    var imageUrl: String? = null

    var isLocked: Boolean = false

    /** Bundled picture shown when the category has no image url (0: none). */
    var imageResId: Int = 0

    /** String resource of the title, shown when the category has no title text. */
    var titleResId: Int = 0
}
