package com.dordevan.articles.viewmodel;

/**
 * Provides the class name of ArticlesViewModel as its key.
 */
public abstract class ArticlesViewModelKey implements f8.a_2 {
  /**
   * The key comes from the literal class name, not from reflection.
   */
  public static String getViewModelKey() {
    return (String) Q7.b_2.c(ArticlesViewModelClassName.getClassName());
  }
}
