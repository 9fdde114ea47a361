/*
 * Stores three goal curves (goal, lower limit and upper limit), each holding three values, and
 * interpolates a target weight for a given date. createInstance fills the arrays from Data
 * records. getGoalValue counts days from the first-trimester start date and interpolates linearly
 * from the pre-pregnancy weight through the three values in 98-day steps.
 */
package com.britezo.pregnancy.model;

import com.britezo.ovia.utils.DateUtils;
import com.britezo.ovia.domain.model.Data;
import com.britezo.pregnancy.application.Configuration;
import com.britezo.pregnancy.application.PregnancyApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class WeightGoals {
  public static final int WEIGHT_GAIN_GOAL = 1;
  public static final int WEIGHT_GAIN_UPPER_LIMIT = 2;
  public static final int WEIGHT_GAIN_LOWER_LIMIT = 3;
  private static final int GOAL_WEIGHT = 103;
  private double[] upperLimit;
  private double[] lowerLimit;
  private double[] goal;

  public WeightGoals() {}

  public WeightGoals(double[] upperLimit, double[] lowerLimit, double[] goal) {
    this.upperLimit = upperLimit;
    this.lowerLimit = lowerLimit;
    this.goal = goal;
  }

  /**
   * Only records of type GOAL_WEIGHT are used. The subtype picks the slot and must be 1 to 3 or
   * the array index fails, and subtype2 picks the curve. Slots without a record stay 0.0, and a
   * later duplicate overwrites an earlier one.
   */
  public static WeightGoals createInstance(List<Data> weightGoals) {
    double[] upper = new double[3];
    double[] lower = new double[3];
    double[] median = new double[3];
    for (Data data : weightGoals) {
      if (data.type == GOAL_WEIGHT) {
        int index = data.getSubtype();
        double value = data.getDoubleValue();
        switch (data.getSubtype2()) {
          case WEIGHT_GAIN_GOAL:
            median[index - 1] = value;
            break;
          case WEIGHT_GAIN_LOWER_LIMIT:
            lower[index - 1] = value;
            break;
          case WEIGHT_GAIN_UPPER_LIMIT:
            upper[index - 1] = value;
            break;
          default:
            Timber.w("GOAL_WEIGHT subtype " + data.getSubtype2() + " not supported");
        }
      }
    }
    return new WeightGoals(upper, lower, median);
  }

  public double getGoalValue(Calendar currentWeekDate, int goalType) {
    double[] values;
    switch (goalType) {
      case WEIGHT_GAIN_GOAL:
        values = this.goal;
        break;
      case WEIGHT_GAIN_LOWER_LIMIT:
        values = this.lowerLimit;
        break;
      case WEIGHT_GAIN_UPPER_LIMIT:
        values = this.upperLimit;
        break;
      default:
        values = this.goal;
    }

    Configuration configuration = new Configuration(PregnancyApplication.getInstance());
    float pw = configuration.getPrePregnancyWeight();
    DateUtils.clearTime(currentWeekDate);
    Date conceptionDate = configuration.getFirstTrimesterStartDate();
    Calendar rightCal = Calendar.getInstance();
    rightCal.setTime(conceptionDate);
    DateUtils.clearTime(rightCal);
    long millis1 = currentWeekDate.getTimeInMillis();
    long millis2 = rightCal.getTimeInMillis();
    // whole days between the two dates
    float days = Math.round((millis1 - millis2) / 86400000.0);
    // Capping at 294 days keeps the span index at 3 or below.
    if (days > 42 * 7) {
      days = 42 * 7;
    }
    float daysPassed = 0;
    double startValue = pw;
    double factor = 0;
    // Dates before the start date return the pre-pregnancy weight unchanged.
    if (days >= 0) {
      // Index of the 98-day span. For example, 150 days gives span 1, start values[0] and 52 days
      // in, so the result is values[0] + 52 * (values[1] - values[0]) / 98. At 294 days, span 3
      // has zero days in, so values[2] is returned without reading values[3].
      int currentWeek = (int) (days / 98);
      if (currentWeek != 0) {
        startValue = values[currentWeek - 1];
      }
      float fixedday = days - currentWeek * 98;
      if (fixedday != 0) {
        // Per-day change between the current and the next goal value
        factor = (values[currentWeek] - startValue) / 98;
      }
      daysPassed = fixedday;
    }
    return startValue + factor * daysPassed;
  }
}
