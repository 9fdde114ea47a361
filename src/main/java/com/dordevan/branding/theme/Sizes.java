/*
 * Holds a fixed table of size constants, built once at class initialisation and exposed through
 * static getters that only read the stored fields. Long fields come from Q.p_2.g with int
 * arguments or from Q.p_2.e with double arguments, and float fields come from Q.e_2.i. Several
 * fields are separate copies built from the same argument, so equal values can be read through
 * more than one getter. Nothing here is written after initialisation.
 */
package com.dordevan.branding.theme;

import Q.p_2;

/**
 * Abstract with only static members, so it can't be instantiated directly and holds no instance
 * state.
 */
public abstract class Sizes {
    /**
     * Fields initialise top to bottom on first use of the class. Each p_2.g call runs once, and
     * the getters below return the cached result.
     */
    private static final long SIZE_L_10 = p_2.g(10);
    private static final long SIZE_L_12 = p_2.g(12);
    private static final long SIZE_L_13 = p_2.g(13);
    private static final long SIZE_L_14 = p_2.g(14);
    private static final long SIZE_L_15 = p_2.g(15);
    private static final long SIZE_L_16 = p_2.g(16);
    private static final long SIZE_L_18 = p_2.g(18);
    private static final long SIZE_L_20 = p_2.g(20);
    private static final long SIZE_L_21 = p_2.g(21);
    private static final long SIZE_L_22 = p_2.g(22);
    private static final long SIZE_L_24 = p_2.g(24);
    private static final long SIZE_L_28 = p_2.g(28);
    private static final long SIZE_L_40 = p_2.g(40);
    private static final long SIZE_L_42 = p_2.g(42);
    private static final long SIZE_L_48 = p_2.g(48);
    private static final long SIZE_L_64 = p_2.g(64);
    /**
     * SIZE_L_18B through SIZE_L_24B repeat the arguments of SIZE_L_18, SIZE_L_20, SIZE_L_21,
     * SIZE_L_22 and SIZE_L_24. Because they are separate fields, the B getters return equal
     * values, but an edit to one field doesn't reach its twin.
     */
    private static final long SIZE_L_18B = p_2.g(18);
    private static final long SIZE_L_20B = p_2.g(20);
    private static final long SIZE_L_21B = p_2.g(21);
    private static final long SIZE_L_22B = p_2.g(22);
    private static final long SIZE_L_24B = p_2.g(24);
    private static final long SIZE_L_27 = p_2.g(27);
    private static final long SIZE_L_30 = p_2.g(30);
    /**
     * These four long fields go through p_2.e with double arguments instead of p_2.g with an int.
     * This one has the only negative argument in the class.
     */
    private static final long SIZE_NEG_0_08 = p_2.e(-0.08d);
    private static final long SIZE_0_1 = p_2.e(0.1d);
    private static final long SIZE_0_16 = p_2.e(0.16d);
    private static final long SIZE_0_92 = p_2.e(0.92d);
    /**
     * Declared after the p_2.e group, but built with p_2.g like the integer-named long fields. Its
     * argument, 1, is the smallest passed to p_2.g here.
     */
    private static final long SIZE_L_1 = p_2.g(1);
    /**
     * Float fields start here; 0 is the smallest argument passed to Q.e_2.i.
     */
    private static final float SIZE_F_0 = Q.e_2.i(0);
    /**
     * 0.5 is written as a double and cast to float. It is exactly representable in both types, so
     * the cast loses nothing. This is the only fractional argument among the float fields.
     */
    private static final float SIZE_F_0_5 = Q.e_2.i((float) 0.5d);
    private static final float SIZE_F_1 = Q.e_2.i(1);
    private static final float SIZE_F_2 = Q.e_2.i(2);
    private static final float SIZE_F_3 = Q.e_2.i(3);
    private static final float SIZE_F_4 = Q.e_2.i(4);
    private static final float SIZE_F_5 = Q.e_2.i(5);
    private static final float SIZE_F_6 = Q.e_2.i(6);
    private static final float SIZE_F_8 = Q.e_2.i(8);
    private static final float SIZE_F_9 = Q.e_2.i(9);
    private static final float SIZE_F_10 = Q.e_2.i(10);
    private static final float SIZE_F_12 = Q.e_2.i(12);
    private static final float SIZE_F_14 = Q.e_2.i(14);
    private static final float SIZE_F_16 = Q.e_2.i(16);
    private static final float SIZE_F_18 = Q.e_2.i(18);
    private static final float SIZE_F_20 = Q.e_2.i(20);
    private static final float SIZE_F_22 = Q.e_2.i(22);
    private static final float SIZE_F_24 = Q.e_2.i(24);
    private static final float SIZE_F_28 = Q.e_2.i(28);
    private static final float SIZE_F_30 = Q.e_2.i(30);
    private static final float SIZE_F_32 = Q.e_2.i(32);
    private static final float SIZE_F_36 = Q.e_2.i(36);
    private static final float SIZE_F_40 = Q.e_2.i(40);
    private static final float SIZE_F_42 = Q.e_2.i(42);
    private static final float SIZE_F_44 = Q.e_2.i(44);
    private static final float SIZE_F_48 = Q.e_2.i(48);
    private static final float SIZE_F_50 = Q.e_2.i(50);
    private static final float SIZE_F_52 = Q.e_2.i(52);
    private static final float SIZE_F_56 = Q.e_2.i(56);
    private static final float SIZE_F_60 = Q.e_2.i(60);
    private static final float SIZE_F_70 = Q.e_2.i(70);
    private static final float SIZE_F_72 = Q.e_2.i(72);
    private static final float SIZE_F_80 = Q.e_2.i(80);
    private static final float SIZE_F_88 = Q.e_2.i(88);
    private static final float SIZE_F_100 = Q.e_2.i(100);
    private static final float SIZE_F_120 = Q.e_2.i(120);
    /**
     * From here, fields repeat earlier arguments. 2B, 4B, 6B, 12B and 1B match SIZE_F_2, SIZE_F_4,
     * SIZE_F_6, SIZE_F_12 and SIZE_F_1, and the later B, C and D fields do the same for 12, 20,
     * 24, 30, 44, 48, 50 and 56. Apart from SIZE_F_56C, each is a separate Q.e_2.i call, so equal
     * values live in separate fields.
     */
    private static final float SIZE_F_2B = Q.e_2.i(2);
    private static final float SIZE_F_4B = Q.e_2.i(4);
    private static final float SIZE_F_6B = Q.e_2.i(6);
    private static final float SIZE_F_12B = Q.e_2.i(12);
    private static final float SIZE_F_1B = Q.e_2.i(1);
    /**
     * This is the third field built from 12, after SIZE_F_12 and SIZE_F_12B; SIZE_F_12D below is a
     * fourth.
     */
    private static final float SIZE_F_12C = Q.e_2.i(12);
    private static final float SIZE_F_20B = Q.e_2.i(20);
    private static final float SIZE_F_50B = Q.e_2.i(50);
    private static final float SIZE_F_24B = Q.e_2.i(24);
    private static final float SIZE_F_30B = Q.e_2.i(30);
    private static final float SIZE_F_56B = Q.e_2.i(56);
    /**
     * 146 is the largest float argument in the class and, unlike its neighbours, repeats no
     * earlier field.
     */
    private static final float SIZE_F_146 = Q.e_2.i(146);
    private static final float SIZE_F_44B = Q.e_2.i(44);
    /**
     * SIZE_F_48C and SIZE_F_48D both repeat SIZE_F_48's argument, giving three equal float fields.
     */
    private static final float SIZE_F_48C = Q.e_2.i(48);
    private static final float SIZE_F_48D = Q.e_2.i(48);
    /**
     * Copies SIZE_F_56's stored value instead of calling Q.e_2.i again. It names SIZE_F_56 by
     * simple name in a static initialiser, so it must stay below that field, because Java rejects
     * such a forward reference at compile time.
     */
    private static final float SIZE_F_56C = SIZE_F_56;
    private static final float SIZE_F_12D = Q.e_2.i(12);

    /**
     * Getter order differs from field order. Each getter returns its stored field without
     * recomputing it.
     */
    public static final long getSizeL21B() {
        return SIZE_L_21B;
    }

    public static final long getSizeL22B() {
        return SIZE_L_22B;
    }

    public static final long getSizeL24B() {
        return SIZE_L_24B;
    }

    public static final long getSizeL27() {
        return SIZE_L_27;
    }

    public static final long getSizeL30() {
        return SIZE_L_30;
    }

    /**
     * Returns the entry built from 146, the largest float size in the class.
     */
    public static final float getSizeF146() {
        return SIZE_F_146;
    }

    public static final float getSizeF1() {
        return SIZE_F_1;
    }

    public static final float getSizeF100() {
        return SIZE_F_100;
    }

    public static final float getSizeF120() {
        return SIZE_F_120;
    }

    public static final float getSizeF24B() {
        return SIZE_F_24B;
    }

    public static final float getSizeF50B() {
        return SIZE_F_50B;
    }

    public static final float getSizeF30B() {
        return SIZE_F_30B;
    }

    public static final float getSizeF2() {
        return SIZE_F_2;
    }

    public static final float getSizeF70() {
        return SIZE_F_70;
    }

    public static final float getSizeF72() {
        return SIZE_F_72;
    }

    public static final float getSizeF6() {
        return SIZE_F_6;
    }

    public static final float getSizeF60() {
        return SIZE_F_60;
    }

    /**
     * Returns a value equal to getSizeF2(), since both fields are built from the argument 2.
     */
    public static final float getSizeF2B() {
        return SIZE_F_2B;
    }

    public static final float getSizeF10() {
        return SIZE_F_10;
    }

    public static final long getSizeL10() {
        return SIZE_L_10;
    }

    public static final long getSizeL12() {
        return SIZE_L_12;
    }

    public static final long getSizeL13() {
        return SIZE_L_13;
    }

    public static final long getSizeL14() {
        return SIZE_L_14;
    }

    public static final long getSizeL15() {
        return SIZE_L_15;
    }

    public static final long getSizeL16() {
        return SIZE_L_16;
    }

    public static final long getSizeL18() {
        return SIZE_L_18;
    }

    public static final float getSizeF6B() {
        return SIZE_F_6B;
    }

    public static final long getSizeL20() {
        return SIZE_L_20;
    }

    public static final float getSizeF4B() {
        return SIZE_F_4B;
    }

    public static final long getSizeL21() {
        return SIZE_L_21;
    }

    public static final float getSizeF8() {
        return SIZE_F_8;
    }

    public static final long getSizeL22() {
        return SIZE_L_22;
    }

    public static final float getSizeF1B() {
        return SIZE_F_1B;
    }

    public static final long getSizeL24() {
        return SIZE_L_24;
    }

    public static final float getSizeF16() {
        return SIZE_F_16;
    }

    public static final long getSizeL28() {
        return SIZE_L_28;
    }

    public static final float getSizeF18() {
        return SIZE_F_18;
    }

    public static final long getSizeL40() {
        return SIZE_L_40;
    }

    public static final float getSizeF80() {
        return SIZE_F_80;
    }

    public static final long getSizeL42() {
        return SIZE_L_42;
    }

    public static final float getSizeF88() {
        return SIZE_F_88;
    }

    public static final float getSizeF56B() {
        return SIZE_F_56B;
    }

    public static final float getSizeF50() {
        return SIZE_F_50;
    }

    public static final float getSizeF30() {
        return SIZE_F_30;
    }

    public static final float getSizeF56() {
        return SIZE_F_56;
    }

    public static final float getSizeF36() {
        return SIZE_F_36;
    }

    public static final float getSizeF52() {
        return SIZE_F_52;
    }

    public static final float getSizeF32() {
        return SIZE_F_32;
    }

    public static final float getSizeF5() {
        return SIZE_F_5;
    }

    public static final float getSizeF3() {
        return SIZE_F_3;
    }

    public static final float getSizeF12C() {
        return SIZE_F_12C;
    }

    public static final float getSizeF12D() {
        return SIZE_F_12D;
    }

    public static final float getSizeF20B() {
        return SIZE_F_20B;
    }

    /**
     * Returns the same float as getSizeF56(), because SIZE_F_56C is assigned from SIZE_F_56
     * directly. getSizeF56B() is also equal, though built by its own call with 56.
     */
    public static final float getSizeF56C() {
        return SIZE_F_56C;
    }

    public static final float getSizeF40() {
        return SIZE_F_40;
    }

    /**
     * Equal to getSizeF48(), since both fields are built from 48.
     */
    public static final float getSizeF48C() {
        return SIZE_F_48C;
    }

    public static final float getSizeF48() {
        return SIZE_F_48;
    }

    public static final float getSizeF12() {
        return SIZE_F_12;
    }

    public static final float getSizeF44() {
        return SIZE_F_44;
    }

    public static final float getSizeF24() {
        return SIZE_F_24;
    }

    public static final float getSizeF14() {
        return SIZE_F_14;
    }

    public static final float getSizeF20() {
        return SIZE_F_20;
    }

    public static final float getSizeF4() {
        return SIZE_F_4;
    }

    public static final float getSizeF28() {
        return SIZE_F_28;
    }

    public static final long getSizeL1() {
        return SIZE_L_1;
    }

    public static final float getSizeF22() {
        return SIZE_F_22;
    }

    public static final long getSize0_1() {
        return SIZE_0_1;
    }

    public static final float getSizeF44B() {
        return SIZE_F_44B;
    }

    public static final long getSize0_16() {
        return SIZE_0_16;
    }

    public static final float getSizeF0() {
        return SIZE_F_0;
    }

    public static final long getSize0_92() {
        return SIZE_0_92;
    }

    /**
     * Equal to getSizeL18(), because the B field repeats the argument 18.
     */
    public static final long getSizeL18B() {
        return SIZE_L_18B;
    }

    public static final long getSizeL20B() {
        return SIZE_L_20B;
    }

    /**
     * Returns the only field built from a negative argument, -0.08, passed through p_2.e.
     */
    public static final long getSizeNeg0_08() {
        return SIZE_NEG_0_08;
    }
}
