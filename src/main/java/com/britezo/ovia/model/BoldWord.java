/*
 * Plain holder of two public ints, a position and a length, with no behaviour.
 */
package com.britezo.ovia.model;

public class BoldWord
{
    public int position;
    public int length;
}
