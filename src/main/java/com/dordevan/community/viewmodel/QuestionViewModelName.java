/*
 * Supplies the question view model's fully qualified class name as a literal string.
 */
package com.dordevan.community.viewmodel;

public abstract class QuestionViewModelName {
  public static String getClassName() {
    return "com.dordevan.community.viewmodel.QuestionViewModel";
  }
}
