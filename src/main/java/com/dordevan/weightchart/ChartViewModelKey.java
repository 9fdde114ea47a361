/*
 * Returns the ChartViewModel class name as a string key, with Dagger's provides check throwing on
 * null.
 */
package com.dordevan.weightchart;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Class key holder for {@link com.dordevan.weightchart.ChartViewModel}.
 */
public abstract class ChartViewModelKey implements Factory<String> {

  public static String getViewModelKey(){
    return Preconditions.checkNotNullFromProvides(ChartViewModelClassName.getClassName());
  }
}
