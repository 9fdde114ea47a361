package com.dordevan.health.viewmodel;

public abstract class MyOviaPlusViewModelKey implements f8.a_2 {
  /**
   * The cast assumes Q7.b_2.c returns a String, otherwise ClassCastException.
   */
  public static String resolveClassName() {
    return (String) Q7.b_2.c(MyOviaPlusViewModelName.className());
  }
}
