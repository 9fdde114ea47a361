package com.dordevan.articles.viewmodel;

/**
 * Provides the class name of ArticlesViewModel as its key.
 */
public abstract class ArticlesViewModelKey implements dagger.internal.Factory<String> {
  /**
   * The key comes from the literal class name, not from reflection.
   */
  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ArticlesViewModelClassName.getClassName());
  }
}
