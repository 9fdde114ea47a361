/*
 * Reads the article list from a field bound to a numeric JSON key; getArticles returns null if
 * that key is absent.
 */
package com.britezo.ovia.model;

import com.google.gson.annotations.SerializedName;

import com.britezo.ovia.data.model.Article;
import java.util.List;

public class ArticleSearchResponse
{
    @SerializedName( value = "3707" )
    private List<Article> mArticles;


    public List<Article> getArticles()
    {
        return mArticles;
    }
}
