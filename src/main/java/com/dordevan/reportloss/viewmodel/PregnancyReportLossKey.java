/*
 * Returns the PregnancyReportLossViewModel class name as a string key; Dagger's provides check
 * throws NullPointerException if it were null.
 */
package com.dordevan.reportloss.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Class key holder for {@link com.dordevan.reportloss.viewmodel.PregnancyReportLossViewModel}.
 */
public abstract class PregnancyReportLossKey implements Factory<String> {

  public static String getViewModelKey(){
    return Preconditions.checkNotNullFromProvides(PregnancyReportLossClassName.getClassName());
  }
}
