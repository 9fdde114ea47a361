package com.dordevan.articles.viewmodel;

/**
 * Resolves the class name of ArticlesViewModel to a string.
 */
public abstract class ArticlesViewModelClassName {
  /**
   * A literal name, so renaming the class needs this string changed too.
   */
  public static String getClassName() {
    return "com.dordevan.articles.viewmodel.ArticlesViewModel";
  }
}
