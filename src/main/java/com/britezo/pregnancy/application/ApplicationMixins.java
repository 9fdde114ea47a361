package com.britezo.pregnancy.application;

/**
 * No body. A concrete subclass supplies the methods of all four interfaces.
 */
public abstract class ApplicationMixins implements I7.b_2,
  N7.a_2.a_3,
  N7.b_2.d_2,
  P7.a_2 {
}
