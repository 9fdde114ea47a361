/*
 * Holds int constants grouped by letter, each with a plain member and a 0 member, plus a 1 member
 * for lowerA through lowerJ only. All are compile-time constants, so javac inlines them into
 * readers and a changed value takes effect there only after those readers are recompiled. Values
 * are all distinct and below Integer.MAX_VALUE, and within each family they rise with the letter.
 */
package app.resources;

// Compiled resource IDs.
public abstract class StringIds {
    /**
     * stringA through stringZ are consecutive, 2132017557 to 2132017582, and stringA is one past
     * stringLowerZ at 2132017556.
     */
    public static final int stringA = 2132017557;
    /**
     * The uppercase 0 members rise with uneven gaps, from 2132018382 for A0 to 2132019137 for Z0;
     * A0 to B0 alone differ by 32, so no member can be found by offset from another.
     */
    public static final int stringA0 = 2132018382;
    public static final int stringB = 2132017558;
    public static final int stringB0 = 2132018414;
    public static final int stringC = 2132017559;
    public static final int stringC0 = 2132018483;
    public static final int stringD = 2132017560;
    public static final int stringD0 = 2132018506;
    public static final int stringE = 2132017561;
    public static final int stringE0 = 2132018518;
    public static final int stringF = 2132017562;
    public static final int stringF0 = 2132018607;
    public static final int stringG = 2132017563;
    public static final int stringG0 = 2132018703;
    public static final int stringH = 2132017564;
    public static final int stringH0 = 2132018725;
    public static final int stringI = 2132017565;
    public static final int stringI0 = 2132018729;
    public static final int stringJ = 2132017566;
    public static final int stringJ0 = 2132018736;
    public static final int stringK = 2132017567;
    public static final int stringK0 = 2132018748;
    public static final int stringL = 2132017568;
    public static final int stringL0 = 2132018750;
    public static final int stringM = 2132017569;
    public static final int stringM0 = 2132018755;
    public static final int stringN = 2132017570;
    public static final int stringN0 = 2132018797;
    public static final int stringO = 2132017571;
    public static final int stringO0 = 2132018841;
    public static final int stringP = 2132017572;
    public static final int stringP0 = 2132018851;
    public static final int stringQ = 2132017573;
    public static final int stringQ0 = 2132018865;
    public static final int stringR = 2132017574;
    public static final int stringR0 = 2132018866;
    public static final int stringS = 2132017575;
    /**
     * stringS0 and stringT0 are adjacent, 2132019006 and 2132019007, after a gap of 140 above
     * stringR0.
     */
    public static final int stringS0 = 2132019006;
    public static final int stringT = 2132017576;
    public static final int stringT0 = 2132019007;
    public static final int stringU = 2132017577;
    public static final int stringU0 = 2132019009;
    public static final int stringV = 2132017578;
    public static final int stringV0 = 2132019021;
    public static final int stringW = 2132017579;
    public static final int stringW0 = 2132019091;
    public static final int stringX = 2132017580;
    public static final int stringX0 = 2132019120;
    public static final int stringY = 2132017581;
    public static final int stringY0 = 2132019122;
    public static final int stringZ = 2132017582;
    public static final int stringZ0 = 2132019137;
    /**
     * The plain lowercase members hold the lowest values here, starting at 2132017215 for lowerA,
     * with uneven gaps up to lowerK and consecutive values from there to lowerZ.
     */
    public static final int stringLowerA = 2132017215;
    /**
     * lowerA0 to lowerG0 are consecutive, 2132017583 to 2132017589, starting one past stringZ;
     * from lowerH0 at 2132017661 the gaps become uneven.
     */
    public static final int stringLowerA0 = 2132017583;
    /**
     * Only lowerA through lowerJ have a 1 member; these hold the largest values in the class,
     * 2132019152 to 2132019724, all above stringZ0 at 2132019137.
     */
    public static final int stringLowerA1 = 2132019152;
    public static final int stringLowerB = 2132017229;
    public static final int stringLowerB0 = 2132017584;
    public static final int stringLowerB1 = 2132019153;
    public static final int stringLowerC = 2132017269;
    public static final int stringLowerC0 = 2132017585;
    public static final int stringLowerC1 = 2132019247;
    public static final int stringLowerD = 2132017270;
    public static final int stringLowerD0 = 2132017586;
    public static final int stringLowerD1 = 2132019398;
    public static final int stringLowerE = 2132017330;
    public static final int stringLowerE0 = 2132017587;
    public static final int stringLowerE1 = 2132019425;
    public static final int stringLowerF = 2132017338;
    public static final int stringLowerF0 = 2132017588;
    public static final int stringLowerF1 = 2132019681;
    public static final int stringLowerG = 2132017339;
    public static final int stringLowerG0 = 2132017589;
    public static final int stringLowerG1 = 2132019705;
    public static final int stringLowerH = 2132017427;
    public static final int stringLowerH0 = 2132017661;
    public static final int stringLowerH1 = 2132019713;
    public static final int stringLowerI = 2132017480;
    public static final int stringLowerI0 = 2132017741;
    public static final int stringLowerI1 = 2132019718;
    public static final int stringLowerJ = 2132017532;
    public static final int stringLowerJ0 = 2132017746;
    public static final int stringLowerJ1 = 2132019724;
    /**
     * From lowerK on, each letter has only a plain and a 0 member, and lowerK through lowerZ take
     * the consecutive values 2132017541 to 2132017556.
     */
    public static final int stringLowerK = 2132017541;
    public static final int stringLowerK0 = 2132017747;
    public static final int stringLowerL = 2132017542;
    public static final int stringLowerL0 = 2132017807;
    public static final int stringLowerM = 2132017543;
    public static final int stringLowerM0 = 2132017858;
    public static final int stringLowerN = 2132017544;
    public static final int stringLowerN0 = 2132017860;
    public static final int stringLowerO = 2132017545;
    public static final int stringLowerO0 = 2132017862;
    public static final int stringLowerP = 2132017546;
    public static final int stringLowerP0 = 2132017974;
    public static final int stringLowerQ = 2132017547;
    public static final int stringLowerQ0 = 2132017982;
    public static final int stringLowerR = 2132017548;
    public static final int stringLowerR0 = 2132018043;
    public static final int stringLowerS = 2132017549;
    public static final int stringLowerS0 = 2132018044;
    public static final int stringLowerT = 2132017550;
    public static final int stringLowerT0 = 2132018045;
    public static final int stringLowerU = 2132017551;
    public static final int stringLowerU0 = 2132018078;
    public static final int stringLowerV = 2132017552;
    public static final int stringLowerV0 = 2132018105;
    public static final int stringLowerW = 2132017553;
    public static final int stringLowerW0 = 2132018106;
    public static final int stringLowerX = 2132017554;
    public static final int stringLowerX0 = 2132018107;
    public static final int stringLowerY = 2132017555;
    public static final int stringLowerY0 = 2132018152;
    public static final int stringLowerZ = 2132017556;
    /**
     * lowerZ0 at 2132018156 tops the lowercase 0 members and stays below stringA0 at 2132018382,
     * so each suffix family keeps its own band of values with no overlap.
     */
    public static final int stringLowerZ0 = 2132018156;
}
