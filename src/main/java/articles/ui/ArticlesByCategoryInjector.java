/*
 * Injection entry point that the Hilt base casts its generated component to.
 */
package articles.ui;

public interface ArticlesByCategoryInjector {
  void inject(ArticlesByCategoryFragment fragment);
}
