/*
 * Injection entry point that the generated component uses for ArticlesFragment.
 */
package com.dordevan.articles.ui;

public
interface ArticlesFragmentInjector {
    void injectArticlesFragment(ArticlesFragment articlesFragment);

}
