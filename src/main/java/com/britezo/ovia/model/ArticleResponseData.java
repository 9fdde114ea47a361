/*
 * Deserialised response that carries an integer property together with the list of articles
 * returned with it.
 */
package com.britezo.ovia.model;

import com.britezo.ovia.data.model.Article;
import java.util.List;

public class ArticleResponseData
{
    private int property;

    private List<Article> data;

    public int getProperty()
    {
        return property;
    }

    public List<Article> getData()
    {
        return data;
    }
}
