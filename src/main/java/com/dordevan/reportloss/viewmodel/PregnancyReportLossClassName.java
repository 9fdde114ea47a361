package com.dordevan.reportloss.viewmodel;

/**
 * Class name holder for {@link com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel}.
 */
public abstract class PregnancyReportLossClassName {

  public static String getClassName() {
    // Must equal the view model's fully qualified name; renaming or moving that class without
    // updating this string breaks the match.
    return "com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel";
  }
}
