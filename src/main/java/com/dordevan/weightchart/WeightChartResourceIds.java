package com.dordevan.weightchart;

import com.britezo.pregnancy.R;

/**
 * Resource ids used by the weight chart.
 */
public abstract class WeightChartResourceIds {

  /**
   * Constant ints are inlined into callers, so changing one means recompiling every user.
   */
  public static final int chartLayoutId=R.layout.weight_chart;

  public static final int chartItemLayoutId=R.layout.weight_chart_marker;

  public static final int chartEmptyLayoutId=2131558795;
}
