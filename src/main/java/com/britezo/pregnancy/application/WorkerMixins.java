package com.britezo.pregnancy.application;

import M7.d_2;

/**
 * The bare d_2 refers to the imported M7.d_2, so d_2.c_2 is its nested type.
 */
public abstract class WorkerMixins implements  I7.e_2,
  d_2.c_2,
  P7.a_2{
}
