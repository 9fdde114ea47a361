package com.dordevan.weightchart;

/**
 * Attribute resource ids used by the weight chart.
 */
public abstract class WeightChartAttrIds {

  /**
   * Constant ints are inlined into callers, so changing one means recompiling every user.
   */
  public static final int chartBackgroundAttr=2130969203;

  public static final int chartLineAttr=2130969206;

  public static final int chartTextAttr=2130969230;
}
