package com.dordevan.pregnancybyweek.viewmodel

import com.britezo.ovia.data.model.Article
import com.britezo.ovia.viewmodel.ViewState

/**
 * The loaded week articles, in week order.
 */
data class PregnancyWeeksState(val articles: List<Article>) : ViewState {
    val content: List<Article>
        get() = articles
}
