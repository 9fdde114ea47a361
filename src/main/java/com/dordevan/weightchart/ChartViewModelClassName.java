package com.dordevan.weightchart;

/**
 * Class name holder for {@link com.dordevan.weightchart.ChartViewModel}.
 */
public abstract class ChartViewModelClassName {

  public static String getClassName() {
    // Must equal the view model's fully qualified name; renaming or moving that class without
    // updating this string breaks the match.
    return "com.dordevan.weightchart.ChartViewModel";
  }
}
