package com.dordevan.weightchart;

/**
 * Resource ids used by the weight chart.
 */
public abstract class WeightChartResourceIds {

  /**
   * Constant ints are inlined into callers, so changing one means recompiling every user.
   */
  public static final int chartLayoutId=2131558793;

  public static final int chartItemLayoutId=2131558794;

  public static final int chartEmptyLayoutId=2131558795;
}
